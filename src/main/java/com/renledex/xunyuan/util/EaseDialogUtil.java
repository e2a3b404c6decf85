/*
 * Shows an EaseProgressDialog with a message, dismisses dialogs from any thread, and shows
 * two-button confirm dialogs whose message is parsed as HTML with tappable links. The shorter
 * confirm overloads fill in defaults and pass to the last one: no cancel action, cancelable true,
 * and the labels 取消 and 确定.
 */
package com.renledex.xunyuan.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Progress and confirm dialogs.
 */
public class EaseDialogUtil {

    public static EaseProgressDialog showProgressDialog(Activity activity, String msg, boolean cancelable) {
        EaseProgressDialog dialog = new EaseProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** Closes the dialog if it is showing; callable from any thread. */
    public static void destoryDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // Off the main thread the call reposts itself to the main looper and returns; the reposted
        // call passes this check and does the dismiss.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    destoryDialog(dialog);
                }
            });
            return;
        }
        // Only a showing dialog is dismissed, so a second call for the same dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showConfirmDialog(Activity activity, String msg, View.OnClickListener onOk) {
        // With a null cancel action, the negative button only closes the dialog.
        showConfirmDialog(activity, msg, null, onOk, true);
    }

    /** Message is HTML: links in it can be opened. */
    public static void showConfirmDialog(Activity activity, String htmlMsg, final View.OnClickListener onCancel,
                                         final View.OnClickListener onOk, boolean cancelable) {
        showConfirmDialog(activity, htmlMsg, "取消", "确定", onCancel, onOk, cancelable);
    }

    public static void showConfirmDialog(Activity activity, String htmlMsg, String cancelText, String okText,
                                         final View.OnClickListener onCancel, final View.OnClickListener onOk,
                                         boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(htmlMsg))
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, (d, which) -> {
                    // The listeners receive a null View because no view is involved; each button
                    // also closes the dialog.
                    if (onCancel != null) onCancel.onClick(null);
                })
                .setPositiveButton(okText, (d, which) -> {
                    if (onOk != null) onOk.onClick(null);
                })
                .show();
        // The message view exists only after show has run, so link handling is set here; without
        // LinkMovementMethod, links in the HTML would not react to taps.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
