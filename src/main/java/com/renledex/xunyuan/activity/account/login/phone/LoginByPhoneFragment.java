/*
 * Lets a user log in with a phone number and an SMS code, using SMSSDK to send and check the code
 * and an ILoginByPhonePresenter for the login itself. Tapping for a code calls
 * SMSSDK.getVerificationCode, and the EventHandler registered in initView turns SDK results into
 * mHandler messages that run a 60-second countdown on the code button or reset it. Tapping OK
 * either submits the code to SMSSDK behind a progress dialog, with the login following in
 * afterEvent once the SDK confirms it, or logs in at once for a phone and code already confirmed.
 * setLoginByPhonePresenter must be called first, or no login happens.
 */
package com.renledex.xunyuan.activity.account.login.phone;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.account.login.phone.presenter.ILoginByPhonePresenter;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * 手机号登录
 */
public class LoginByPhoneFragment extends BaseFragment implements View.OnClickListener{

    private EditText et_login_name;
    private EditText et_code;
    private TextView tv_get_identifying_code;
    private View iv_login_name_clear;
    private View iv_login_code_clear;
    /**
     * Set once SMSSDK confirms a submitted code and never cleared; together with mSendedPhone and
     * mSendedCode it lets a repeated tap on OK log in without resubmitting the same code.
     */
    private boolean checkCodeOK = false;
    private String mSendedCode;
    private String mSendedPhone;
    /**
     * Progress dialog opened by the OK tap; afterEvent closes it when a code submission completes
     * and on any failed event.
     */
    private Dialog mDialog;
    /**
     * Kept so that onDestroy can unregister the same instance that initView registered.
     */
    private EventHandler mEventHandler;

    /**
     * Has no effect before the view is made (mMainView is null).
     */
    public void setIsBind(boolean isBind) {
        LogUtils.e(TAG, "setIsBind()  mIsBind=" + isBind + "   mMainView=" + mMainView);
        if (isBind && mMainView != null) {
            mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
            ((TextView) mMainView.findViewById(R.id.tv_text_title)).setText("绑定手机号完成登录");
            ((Button) mMainView.findViewById(R.id.tv_button_ok)).setText("完成登录");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    /**
     * Receives the phone and code for the actual login; while it is null, a verified code logs
     * nothing in.
     */
    private ILoginByPhonePresenter mLoginByPhonePresenter;

    public void setLoginByPhonePresenter(ILoginByPhonePresenter presenter){
        mLoginByPhonePresenter = presenter;
    }

    @Override
    public void initView(View root) {
        Bundle bundle = getArguments();
        LogUtils.e(TAG, "onCreateView()  bundle=" + bundle);
        if (bundle != null) {
            // A missing key reads as 0, so only INT_CODE_BIND_PHONE switches the page into bind
            // mode, which hides the channel switch and relabels the title and the OK button.
            int code = bundle.getInt(LoginActivity.PARAM_INT_CODE);
            LogUtils.e(TAG, "onCreateView()  code=" + code);
            if (code == LoginActivity.INT_CODE_BIND_PHONE) {
                setIsBind(true);
            }
        }
        root.findViewById(R.id.rl_login_by_weichat).setOnClickListener(this);
        root.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        root.findViewById(R.id.tv_get_identifying_code).setOnClickListener(this);
        root.findViewById(R.id.tv_button_ok).setOnClickListener(this);

        et_login_name = root.findViewById(R.id.edit_text_phone_no);
        et_code = root.findViewById(R.id.edit_text_code);
        tv_get_identifying_code = root.findViewById(R.id.tv_get_identifying_code);
        iv_login_name_clear = root.findViewById(R.id.textview_text_phone_no_delete);
        iv_login_code_clear = root.findViewById(R.id.textview_text_code_delete);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name, iv_login_name_clear);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_code, iv_login_code_clear);
        // Among completed results, only a code submission or a code request leads to any action;
        // other completed events are ignored.
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                LogUtils.e(TAG, "result=" + result + "  event=" + event+" data="+data);
                if (result == SMSSDK.RESULT_COMPLETE) {//回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)//提交验证码成功
                    {
                        // The fields are read when the event arrives, and those values become the
                        // remembered phone (without spaces, as it was submitted) and code.
                        final String phoneNo = et_login_name.getText().toString().replaceAll(" ","");
                        final String code = et_code.getText().toString();
                        mSendedCode = code;
                        mSendedPhone = phoneNo;
                        checkCodeOK = true;
                        //验证码校验通过了登录
                        if (mLoginByPhonePresenter != null) {
                            mLoginByPhonePresenter.doLogin(mSendedPhone, mSendedCode);
                        }
                        LogUtils.e(TAG,"mLoginByPhonePresenter="+mLoginByPhonePresenter);
                        // The dialog from the OK tap closes only after the presenter call has been
                        // made.
                        EaseDialogUtil.destoryDialog(mDialog);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功
                        // A completed code request carries a Boolean: false starts the countdown
                        // ticking with message 0, while true sends message 2, which resets the
                        // button and warns about too-frequent requests; any other data starts no
                        // countdown.
                        if(data!=null){
                            if (data instanceof Boolean){
                                boolean isSmart = (boolean)data;
                                if(!isSmart){
                                    mHandler.sendEmptyMessage(0);
                                }else {
                                    mHandler.sendEmptyMessage(2);
                                }

                            }
                        }
                    }
                } else {//回调出错
                    // Every result other than complete counts as a failure: the dialog closes. A
                    // refused code (message 3) leaves the countdown running; a failed code request
                    // (message 1) resets it.
                    EaseDialogUtil.destoryDialog(mDialog);
                    ((Throwable) data).printStackTrace();
                    mHandler.sendEmptyMessage(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? 3 : 1);
                }
            }
        };
        SMSSDK.registerEventHandler(mEventHandler);
    }

    /** A login page that is gone no longer answers SMS codes (its view, kept by BaseFragment, is made once). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(mEventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login_by_weichat://微信登录
                FragmentActivity activity = getActivity();
                // Switching to WeChat or password login is left to the host, and only when the
                // host is a LoginActivity; any other host ignores the tap.
                if (activity != null && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginByWeichatFragment();
                }
                break;
            case R.id.rl_login_by_pwd://密码登录
                FragmentActivity activity2 = getActivity();
                if (activity2 != null && activity2 instanceof LoginActivity) {
                    ((LoginActivity) activity2).showLoginByPwdFragment();
                }
                break;
            case R.id.tv_get_identifying_code://获取验证码
                String phone = et_login_name.getText().toString();
                boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
                // Only emptiness is checked here, not the number's format; the text goes to SMSSDK
                // as typed, with country code 86.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号码");
                } else {
                    if (!networkEnable) {
                        ToastUtil.show("网络错误，请检查网络");
                    } else {
                        // Example: on the first tap max is 60, so it drops to 59 and the button
                        // shows 59S at once. Further taps find 59 or less and only get the wait
                        // toast until the countdown or a failure puts max back to 60.
                        if(max == 60){
                            max--;
                            // 启动计时器 发送验证码
                            SMSSDK.getVerificationCode("86", phone);
                            String format = String.format("%sS", "" + max);
                            tv_get_identifying_code.setText(format);
                        }else {
                            ToastUtil.show("请稍后尝试");
                        }
                    }
                }
                break;
            case R.id.tv_button_ok://完成登录  先校验验证码 再进行登录或注册操作
                String phoneNo = et_login_name.getText().toString();
                String phoneCode = et_code.getText().toString();
                LogUtils.e(TAG, "login() phone=" + phoneNo);
                // The checks run in this order, so a device without network hears only about the
                // network, even with empty fields. The format check still sees any spaces, which
                // are stripped only afterwards.
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                } else if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show("请输入手机号码");
                } else if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtil.show("请输入短信验证码");
                } else if (!CMStringFormat.isChinaPhoneNo(phoneNo)) {
                    ToastUtil.show("请输入正确的手机号码");
                } else {
                    phoneNo = phoneNo.replaceAll(" ","");
                    // A phone and code equal to the last pair SMSSDK confirmed skip the SDK, so
                    // retrying after a failed login does not resubmit the code; a change in either
                    // field goes through verification again.
                    if(mSendedPhone!=null && mSendedCode!=null && phoneNo.equals(mSendedPhone) && phoneCode.equals(mSendedCode) && checkCodeOK){
                        if (mLoginByPhonePresenter != null) {
                            mLoginByPhonePresenter.doLogin(phoneNo, mSendedCode);
                        }
                    }else {
                        // afterEvent closes this dialog whether the submission succeeds or fails.
                        mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "正在登录…", true);
                        SMSSDK.submitVerificationCode("86", phoneNo, phoneCode);
                    }
                }
                break;
        }
    }

    private int max = 60;// 获取验证码的倒计时秒数，60 表示未在计时

    //handle消息
    private Handler mHandler = new Handler() {
        // Created with no Looper argument, so it posts to the looper of the thread that builds the
        // fragment; its message numbers match the ones afterEvent sends.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://倒计时
                    // Each tick lowers max and re-posts itself a second later. From 59 the button
                    // counts 58S down to 0S, and the next tick, finding -1, restores 60 and the
                    // original label.
                    max--;
                    if(max<0){
                        max = 60;
                        tv_get_identifying_code.setText("获取验证码");
                    }else {
                        String format = String.format("%sS", "" + max);
                        tv_get_identifying_code.setText(format);
                        mHandler.sendEmptyMessageDelayed(0,1000);
                    }
                    break;
                case 1://获取验证码失败
                    ToastUtil.show("获取验证码失败");
                    // Resetting to 60 makes the code button usable again at once.
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    break;
                case 2://次手机号获取验证码过于频繁
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    ToastUtil.show("你的手机号获取验证码过于频繁");
                    break;
                case 3://验证码校验失败
                    ToastUtil.show("验证码错误");
                    break;
            }
        }
    };

}
