/*
 * Host screen for WXCopyFragment. It sets the title, makes the back view close the screen, and
 * adds the fragment into home_container.
 */
package com.renledex.xunyuan.activity.main.weixin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.util.FragmentUtil;

public class WXCopyFragmentActivity extends BaseProxyActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("微信消息");
        findViewById(R.id.tv_back).setOnClickListener(this);

        WXCopyFragment wxCopyFragment = new WXCopyFragment();
        // A new fragment is added each time onCreate runs.
        FragmentUtil.addFragment(getActivity().getSupportFragmentManager(), wxCopyFragment, R.id.home_container);
    }
}
