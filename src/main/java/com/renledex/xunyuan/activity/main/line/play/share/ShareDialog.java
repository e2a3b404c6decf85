/*
 * Shows a bottom dialog of share choices for a work and reports the chosen one to a listener. Only
 * the chat item reports a type; cancel just closes the dialog. Each call builds a new dialog, and
 * it is dismissed before the listener runs.
 */
package com.renledex.xunyuan.activity.main.line.play.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.bean.ProductUserInfo;

/**
 * Bottom menu of the ways to share a work; the listener gets the chosen item (0 = to a chat).
 */
public class ShareDialog {
    public static final int SHARE_TYPE_CHAT = 0;
    /**
     * Shared instance that holds no state; every showDialog call builds its own dialog.
     */
    private static ShareDialog mInstance;

    public interface ShareDialogListener {
        void onClickItem(int type);
    }

    public static ShareDialog getInstance() {
        if (mInstance == null) {
            synchronized (ShareDialog.class) {
                if (mInstance == null) {
                    mInstance = new ShareDialog();
                }
            }
        }
        return mInstance;
    }

    public void showDialog(Activity activity, ProductUserInfo info, final ShareDialogListener listener) {
        // Nothing is shown without a live activity and a work.
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_share);
        dialog.findViewById(R.id.tv_share_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a screen or dialog opened by the listener does
                // not sit under this one.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickItem(SHARE_TYPE_CHAT);
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // When the window exists, the dialog is pinned to the bottom at full width and sized to
        // its content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
