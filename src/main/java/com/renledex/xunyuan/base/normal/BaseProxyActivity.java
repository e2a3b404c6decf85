package com.renledex.xunyuan.base.normal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A page hosted by NormalActivity: not an Activity itself. The host creates it, forwards its
 * lifecycle, results and back key, and serves the view and navigation calls.
 */
public class BaseProxyActivity {

    protected String TAG = getClass().getSimpleName();
    protected Dialog mProgressDialog;
    private NormalActivity mActivity;

    void attach(NormalActivity activity) {
        mActivity = activity;
    }

    public NormalActivity getActivity() {
        return mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Returns true when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void setContentView(int layoutId) {
        mActivity.setContentView(layoutId);
    }

    public <T extends View> T findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void setResult(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
    }

    public void finish() {
        mActivity.finish();
    }
}
