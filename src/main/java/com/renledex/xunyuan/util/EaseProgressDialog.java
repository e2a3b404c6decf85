package com.renledex.xunyuan.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of EaseDialogUtil; showTips changes its text while it shows (e.g. "35%").
 */
public class EaseProgressDialog extends ProgressDialog {

    public EaseProgressDialog(Context context) {
        super(context);
    }

    public void showTips(String tips) {
        setMessage(tips);
    }
}
