package com.renledex.xunyuan.activity.main.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.util.glide.GlideUtils;

/**
 * Shows a user's avatar or banner picture full screen; a tap closes it.
 */
public class HeadImageActivity extends BaseActivity {
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_IS_HEAD = "PARAM_IS_HEAD";

    public static void startActivity(Activity activity, String imageUrl, int userId, boolean isHead) {
        Intent intent = new Intent(activity, HeadImageActivity.class);
        intent.putExtra(PARAM_URL, imageUrl);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_IS_HEAD, isHead);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_image);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ImageView imageView = findViewById(R.id.iv_image);
        boolean isHead = getIntent().getBooleanExtra(PARAM_IS_HEAD, true);
        imageView.setImageResource(isHead ? R.drawable.default_avatar : R.mipmap.my_banner_bg);
        GlideUtils.load(this, getIntent().getStringExtra(PARAM_URL), imageView);
        findViewById(R.id.layout_all).setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
