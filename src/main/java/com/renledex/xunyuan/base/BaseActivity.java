package com.renledex.xunyuan.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain screens: a TAG, the progress dialog slot, click handling and
 * processLogic once the screen is created.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        processLogic(savedInstanceState);
    }

    protected abstract void processLogic(Bundle savedInstanceState);
}
