/*
 * Shows the fate screen: it sets the title, makes the back button close the activity, and places a
 * new FateFragment into home_container, where the user list is loaded.
 */
package com.renledex.xunyuan.activity.main.fate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.util.FragmentUtil;

public class FateActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int i=v.getId();
        if (i==R.id.tv_back){
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to run first, because the findViewById calls and the home_container
        // target both come from activity_fate.
        setContentView(R.layout.activity_fate);
        TextView tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText("寻缘");

        findViewById(R.id.tv_back).setOnClickListener(this);
        FateFragment baseFragment =new FateFragment();
        FragmentUtil.addFragment(getActivity().getSupportFragmentManager(),baseFragment,R.id.home_container);
    }
}
