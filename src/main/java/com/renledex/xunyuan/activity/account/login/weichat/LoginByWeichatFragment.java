/*
 * Shows the WeChat login page and starts WeChat authorization. Tapping the main button sends a
 * SendAuth request through AppWXApi and shows a progress dialog. The fragment registers on the
 * static AppWXApi.onWXObservable in initView. When that observable reports a WXInfo, the fragment
 * closes the dialog and passes the user's fields to the presenter set through
 * setLoginByWXPresenter. The other two buttons switch the host LoginActivity to SMS or password
 * login, and launch arguments can turn the page into a bind-WeChat variant.
 */
package com.renledex.xunyuan.activity.account.login.weichat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.account.login.weichat.presenter.ILoginByWXPresenter;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.wxapi.AppWXApi;
import com.renledex.xunyuan.wxapi.WXInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Observable;
import java.util.Observer;

/**
 * 描述：微信登录的Fragment页面
 */
public class LoginByWeichatFragment extends BaseFragment implements View.OnClickListener, Observer {


    /**
     * Must be set before a WXInfo arrives; if it is still null, the WeChat result is dropped after
     * the dialog closes.
     */
    private ILoginByWXPresenter loginByWXPresenter;

    public LoginByWeichatFragment() {
        // Required empty public constructor
    }

    /**
     * Progress dialog from the latest auth request; it is closed only in update, so it stays up
     * until the observable reports back.
     */
    private Dialog mDialog;

    /**
     * @param isBind 是否是绑定微信的页面
     */
    public void setIsBind(boolean isBind) {
        // mMainView comes from BaseFragment, so before the view exists this call changes nothing
        // and nothing reapplies it later; passing false never restores the login texts.
        if (isBind && mMainView != null) {
            //绑定微信
            mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
            ((TextView) mMainView.findViewById(R.id.tv_chat_tips)).setText("绑定微信完成登录");
            ((Button) mMainView.findViewById(R.id.tv_button_ok)).setText(" 绑定微信");
        }
    }

    public void setLoginByWXPresenter(ILoginByWXPresenter loginByWXPresenter) {
        this.loginByWXPresenter = loginByWXPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_weichat;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_button_ok).setOnClickListener(this);

        // Registration on a static observable keeps this fragment referenced until onDestroy
        // removes it, so initView and onDestroy must stay paired.
        AppWXApi.onWXObservable.addObserver(this);
    }


    @Override
    public void onLazyLoad() {
        Bundle argument = getArguments();
        if (argument != null) {
            int code = argument.getInt(LoginActivity.PARAM_INT_CODE);
            // Only INT_CODE_BIND_WX switches to bind mode; getInt returns 0 when the key is
            // missing, which leaves the normal login page.
            if (code == LoginActivity.INT_CODE_BIND_WX) {
                setIsBind(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_by_sms://验证码登录
                FragmentActivity activity = getActivity();
                // The switch only works when the host is a LoginActivity; in any other host the
                // tap is ignored.
                if (activity != null && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginBySmsFragment();
                }
                break;
            case R.id.rl_login_by_pwd://密码登录
                FragmentActivity activityPwd = getActivity();
                if (activityPwd != null && activityPwd instanceof LoginActivity) {
                    ((LoginActivity) activityPwd).showLoginByPwdFragment();
                }
                break;
            case R.id.tv_button_ok://跳转到微信登录
                // Without network no request is sent and no dialog is created; only a toast
                // appears.
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo is the WeChat OAuth scope that grants access to the user's
                    // profile, which the later WXInfo carries.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    AppWXApi.getWXAPI().sendReq(req);

                    mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "跳转微信…", true);
                } else {
                    ToastUtil.show("网络错误，请检查网络");
                }
                break;
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // The dialog is closed on every notification, even when the argument is not a WXInfo and
        // no login follows.
        EaseDialogUtil.destoryDialog(mDialog);
        if (arg != null && arg instanceof WXInfo) {
            WXInfo info = (WXInfo) arg;
            if (loginByWXPresenter != null) {
                loginByWXPresenter.doLogin(info.openid, info.nickname, info.sex, info.headimgurl, info.unionid);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the static observable no longer calls update on a destroyed
        // fragment.
        AppWXApi.onWXObservable.deleteObserver(this);
        super.onDestroy();
    }
}
