/*
 * Resets, sets or changes the account password in three steps: request an SMS code for the phone,
 * submit that code to SMSSDK, and once SMSSDK reports the code as verified, send phone, code and
 * new password to UpdateMyUserInfoController. The SMS event handler is registered in onCreate and
 * unregistered in onDestroy, and it is the only path to the password update, so a click on OK only
 * starts verification. The progress dialog shown on OK is closed by whichever ends the attempt:
 * the handler's failure branch, onGetUserInfoSuccess or onGetUserInfoError.
 */
package com.renledex.xunyuan.activity.account.forget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UpdateMyUserInfoController;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * 忘记密码（0）、设置密码（1）、修改密码（2）：手机号 + 短信验证码 + 新密码，交给服务器保存
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener, UserNetController.UserNetListener {

    /**
     * Key of the mode extra; onCreate reads it with default 0, so a launch without it shows the
     * forget-password variant.
     */
    public static final String PARAM_INT_MODE = "PARAM_INT_MODE";
    private static final String TAG = "ForgetPasswordActivity";

    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private Dialog mDialog;

    public static void startForgetPasswordActivity(Activity activity, int mode) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra(PARAM_INT_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * Receives SMSSDK results for both requesting and submitting a code; the work is posted with
     * runOnUiThread because it touches the dialog, toasts and text fields.
     */
    private final EventHandler mEventHandler = new EventHandler() {
        @Override
        public void afterEvent(final int event, final int result, Object data) {
            LogUtils.e(TAG, "result=" + result + "  event=" + event + " data=" + data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any non-complete result ends the attempt: the dialog is closed and the
                    // message depends on the event, so a failed request reads as a send failure
                    // and a failed submit as a wrong code.
                    if (result != SMSSDK.RESULT_COMPLETE) {
                        EaseDialogUtil.destoryDialog(mDialog);
                        ToastUtil.show(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? "获取验证码失败" : "验证码错误");
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        ToastUtil.show("验证码已发送");
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // The controller is a shared instance, so this activity sets itself as the
                        // listener right before each update to receive that call's result.
                        UpdateMyUserInfoController.getInstance().setUserNetListener(ForgetPasswordActivity.this);
                        // Phone, code and password are read from the fields now, when verification
                        // succeeds, not when OK was clicked.
                        UpdateMyUserInfoController.getInstance().updateUserPassword(et_phone.getText().toString(),
                                et_code.getText().toString(), et_password.getText().toString());
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        int mode = getIntent().getIntExtra(PARAM_INT_MODE, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(mode == 2 ? "修改密码" : mode == 1 ? "设置密码" : "忘记密码");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_get_identifying_code).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        et_phone = findViewById(R.id.edit_text_phone_no);
        et_code = findViewById(R.id.edit_text_code);
        et_password = findViewById(R.id.edit_text_password);
        // In modes 1 and 2 with a cached login phone, the field is filled and locked so the code
        // goes to the account's own number; in mode 0, or with no cached phone, the user types it.
        if (mode != 0 && !TextUtils.isEmpty(AppAcountCache.getLoginPhone())) {
            // 设置/修改密码：用当前账号绑定的手机号
            et_phone.setText(AppAcountCache.getLoginPhone());
            et_phone.setEnabled(false);
        }
        SMSSDK.registerEventHandler(mEventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(mEventHandler);
        // Closes a dialog still showing if the activity ends mid-request.
        EaseDialogUtil.destoryDialog(mDialog);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_get_identifying_code:
                // Checks run in order, network then phone format; only when both pass is a code
                // requested.
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                } else if (!CMStringFormat.isChinaPhoneNo(phone)) {
                    ToastUtil.show("请输入正确的手机号码");
                } else {
                    // The country code is fixed to 86, matching the mainland number check above.
                    SMSSDK.getVerificationCode("86", phone);
                }
                break;
            case R.id.tv_button_ok:
                String code = et_code.getText().toString();
                String password = et_password.getText().toString();
                // Same checks as above plus a non-empty code and a password accepted by
                // isCorrectPWD; the first failing check shows its toast and nothing is sent.
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                } else if (!CMStringFormat.isChinaPhoneNo(phone)) {
                    ToastUtil.show("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入短信验证码");
                } else if (!CMStringFormat.isCorrectPWD(password)) {
                    ToastUtil.show("请输入6到18位包含英文和数字的密码");
                } else {
                    // The dialog is shown before submitting and stays until the handler reports a
                    // failure or the password update answers.
                    mDialog = EaseDialogUtil.showProgressDialog(this, "提交中…", true);
                    SMSSDK.submitVerificationCode("86", phone, code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        // Reached only after the code was verified and the password update reported success.
        EaseDialogUtil.destoryDialog(mDialog);
        ToastUtil.show("密码设置成功");
        finish();
    }

    @Override
    public void onGetUserInfoError(String msg) {
        EaseDialogUtil.destoryDialog(mDialog);
        ToastUtil.show(msg);
    }
}
