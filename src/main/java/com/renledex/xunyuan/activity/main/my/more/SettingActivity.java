/*
 * Shows account settings: onCreate wires the rows to onClick, caches four label views and then
 * calls refreshUI to fill them from AppAcountCache. Each click branch reads the same cache.
 * Depending on the values, it routes to LoginActivity (mode 1 from the phone paths, 2 from the
 * WeChat row), to ForgetPasswordActivity or to a confirm dialog, or it only shows a toast. Labels
 * are filled only from onCreate, so they reflect the cache as it was when the screen was created.
 */
package com.renledex.xunyuan.activity.main.my.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.forget.ForgetPasswordActivity;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.my.AboutActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.PersistTool;
import com.renledex.xunyuan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Label views written by refreshUI; they are null until onCreate has run its findViewById
     * calls.
     */
    private TextView tv_pwd, tv_wx, tv_phone, tv_auth;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_auth:
                // Status 1 and 2 each produce a toast; any other value, including the 4 that
                // refreshUI labels as failed, makes this tap do nothing.
                if (AppAcountCache.getAuthStatus() == 1) {
                    ToastUtil.show("审核中，请耐心等待");
                } else if (AppAcountCache.getAuthStatus() == 2) {
                    ToastUtil.show("审核通过，已经认证");
                }

                break;
            case R.id.rl_pwd:

                // Decides the ForgetPasswordActivity mode: 2 when a password already exists, 1
                // when not, so a phone-only account without a password gets 1.
                boolean loginIsSetPassword = AppAcountCache.getLoginIsSetPassword();
                String loginPhone = AppAcountCache.getLoginPhone();

                // Without a bound phone there is no password flow: the user goes to LoginActivity
                // with mode 1, the same as the phone row, and a toast gives the reason.
                if (TextUtils.isEmpty(loginPhone)) {
                    LoginActivity.startLoginActivity(getActivity(), 1);
                    ToastUtil.show("请先绑定手机号");
                } else {
                    //修改密码
                    ForgetPasswordActivity.startForgetPasswordActivity(getActivity(), loginIsSetPassword ? 2 : 1);
                }

                break;
            case R.id.rl_wx:

                String loginUserWxid = AppAcountCache.getLoginUserWxid();
                // An empty wxid starts LoginActivity with mode 2; a bound one only gets a toast.
                if (TextUtils.isEmpty(loginUserWxid)) {
                    LoginActivity.startLoginActivity(getActivity(), 2);
                } else {
                    ToastUtil.show("已经成功绑定微信，可以微信登录");
                }
                break;
            case R.id.rl_phone:
                String loginPhone1 = AppAcountCache.getLoginPhone();
                if (TextUtils.isEmpty(loginPhone1)) {
                    LoginActivity.startLoginActivity(getActivity(), 1);
                } else {
                    ToastUtil.show("已经成功手机号，可以手机号登录");
                }
                break;
            // The message is HTML carrying two links; the first callback closes this settings
            // screen, and the second stores the checkAppAgreement flag through PersistTool.
            case R.id.rl_privacy:
                //隐私政策
                EaseDialogUtil.showConfirmDialog(getActivity(), "感谢您选择使用朗诵汇！在使用我们的服务前，请你阅读" +
                                "<a href='https://www.official-site.example/privacy_policy.html'>《隐私保护指引》</a>" +
                                "和<a href='https://www.official-site.example/privacy_agreement.html'>《服务许可协议》</a>" +
                                "的全部内容，了解您的个人信息的使用情况与自和选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //记录已同意协议
                                PersistTool.saveBoolean("checkAppAgreement", true);
                            }
                        }, false);
                break;

            case R.id.rl_about:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_logout:
                //退出登录

                EaseDialogUtil.showConfirmDialog(getActivity(), "退出确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is cleared first, so anything that reacts to the observer
                        // notification or the EventBus event and reads AppAcountCache sees the
                        // logged-out state; the event marks the main account data as changed.
                        AppAcountCache.logout();
                        UserNetController.mEaseObservable.notifyObservers();
                        MyHomeDataEvent event = new MyHomeDataEvent();
                        event.setMainAcountDataChange(true);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_auth).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        tv_phone = findViewById(R.id.tv_phone);
        tv_wx = findViewById(R.id.tv_wx);
        tv_pwd = findViewById(R.id.tv_pwd);
        tv_auth = findViewById(R.id.tv_auth);
        // Must follow the four findViewById calls above, since refreshUI writes to those fields.
        refreshUI();

    }


    private void refreshUI() {
        // When no one is logged in, all four labels keep the texts the layout gave them.
        if (AppAcountCache.getLoginIsLogined()) {
            String loginPhone = AppAcountCache.getLoginPhone();
            // An empty phone leaves tv_phone unchanged; otherwise the shown text comes from
            // CMStringFormat rather than the raw number.
            if (!TextUtils.isEmpty(loginPhone)) {
                String phonePointToShow = CMStringFormat.getPhonePointToShow(loginPhone);
                tv_phone.setText(phonePointToShow);
            }

            String loginUserWxid = AppAcountCache.getLoginUserWxid();
            tv_wx.setText(TextUtils.isEmpty(loginUserWxid) ? "绑定微信" : "已经绑定微信");


            boolean loginIsSetPassword = AppAcountCache.getLoginIsSetPassword();
            tv_pwd.setText(loginIsSetPassword ? "修改密码" : "设置密码");

            // Status 1, 4 and 2 map to the pending, failed and verified labels; any other value
            // leaves tv_auth unchanged.
            if (AppAcountCache.getAuthStatus() == 1) {
                tv_auth.setText("审核中");
            } else if (AppAcountCache.getAuthStatus() == 4) {
                tv_auth.setText("审核失败");
            } else if (AppAcountCache.getAuthStatus() == 2) {
                tv_auth.setText("已经认证");
            }

        }
    }


}
