/*
 * Activity that builds the page named by the PARAM_PROXY_CLASS extra by reflection and attaches
 * itself, so the page's view and navigation calls reach it. It then forwards creation, resume,
 * pause, destroy, results and the back key, each after its own super call.
 */
package com.renledex.xunyuan.base.normal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The real Activity that hosts a BaseProxyActivity page named in its intent.
 */
public class NormalActivity extends AppCompatActivity {

    public static final String PARAM_PROXY_CLASS = "PARAM_PROXY_CLASS";
    public static final String PARAM_STRING = "PARAM_STRING";
    public static final String PARAM_CODE = "PARAM_CODE";

    private BaseProxyActivity mProxy;

    public BaseProxyActivity getProxy() {
        return mProxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needs a BaseProxyActivity subclass with a reachable no-argument constructor. A
            // missing extra, unknown class, wrong type or failing constructor all land in the
            // catch and become one IllegalArgumentException naming the extra.
            mProxy = (BaseProxyActivity) Class.forName(getIntent().getStringExtra(PARAM_PROXY_CLASS))
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no proxy page " + getIntent().getStringExtra(PARAM_PROXY_CLASS), e);
        }
        // Attach comes first so the page's onCreate can call setContentView and findViewById.
        mProxy.attach(this);
        mProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mProxy.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
