/*
 * Reuses the about layout, writing the ad switch and the radio switch into its app name and
 * version lines, each shown as on or off from AdsMangers called with false; back closes the page.
 */
package com.renledex.xunyuan.activity.main.my.review.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.ad.AdsMangers;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;

/**
 * Admin view of the ad switches (no ad network is used, so they show their defaults).
 */
public class ADManagerActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The borrowed layout's tv_app_name and tv_version views hold the two switch lines.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("广告管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_name)).setText("广告：" + (AdsMangers.isAdOn(false) ? "开" : "关"));
        ((TextView) findViewById(R.id.tv_version)).setText("电台：" + (AdsMangers.isFMOn(false) ? "开" : "关"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
