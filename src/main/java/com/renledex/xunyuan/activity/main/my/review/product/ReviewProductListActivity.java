/*
 * Hosts one ProductImageFragment in home_container, passing user id 0 and the full type mask; the
 * fragment does the loading and handles taps, and this activity only sets the title and the back
 * button.
 */
package com.renledex.xunyuan.activity.main.my.review.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.my.homepage.ProductImageFragment;
import com.renledex.xunyuan.base.BaseActivity;

/**
 * Admin review of works: every user's works, newest first; a tap opens one.
 */
public class ReviewProductListActivity extends BaseActivity {
    /** Pictures (2, 4), video (8), recital (16) and voice (32). */
    private static final int ALL_PRODUCT_TYPES = 2 | 4 | 8 | 16 | 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_to_share);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("作品审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Added only on first creation; after recreation the restored fragment is reused rather
        // than stacked.
        if (savedInstanceState == null) {
            ProductImageFragment fragment = new ProductImageFragment();
            Bundle args = new Bundle();
            // user id 0: the works of all users
            args.putInt("id", 0);
            args.putInt("productType", ALL_PRODUCT_TYPES);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, during processLogic.
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment).commitNow();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
