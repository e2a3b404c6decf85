/*
 * Sets the title and the back button, then lets ReviewUserActivity.showUsers build and page the
 * user list in this layout's recycler_view, so both screens share one list.
 */
package com.renledex.xunyuan.activity.main.my.review.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;

/**
 * Admin review of users' profiles: the user list; a tap opens the user's home page.
 */
public class ReviewListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("用户资料审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The layout must hold a RecyclerView with id recycler_view; showUsers asks for the first
        // page at once.
        ReviewUserActivity.showUsers(this, findViewById(R.id.recycler_view));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
