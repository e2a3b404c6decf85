/*
 * Shows the about page with the shared title bar, where back closes the page, and fills the
 * version line from PhoneManager's app version name.
 */
package com.renledex.xunyuan.activity.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.util.PhoneManager;

/**
 * About page: the app's name and installed version.
 */
public class AboutActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + PhoneManager.getInstance().getMyAppVersionName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
