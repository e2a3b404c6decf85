/*
 * Hosts the three login fragments in one container and acts as the Retrofit callback for their
 * login requests. On the first resume, the PARAM_INT_CODE extra picks the starting screen: 1 opens
 * the SMS fragment in bind mode, 2 opens the WeChat fragment in bind mode, and anything else opens
 * the WeChat fragment. A successful response is decoded to a UserInfo and cached. checkUserInfo
 * then either sends the user to the fragment that binds the missing phone or WeChat id, or starts
 * the chat login, posts home refresh events and finishes. Two static observables announce login to
 * other screens.
 */
package com.renledex.xunyuan.activity.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.smssdk.SMSSDK;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.password.LoginByPwdFragment;
import com.renledex.xunyuan.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.renledex.xunyuan.activity.account.login.phone.LoginByPhoneFragment;
import com.renledex.xunyuan.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.renledex.xunyuan.activity.account.login.weichat.LoginByWeichatFragment;
import com.renledex.xunyuan.activity.account.login.weichat.presenter.LoginByWXPresenterCompl;
import com.renledex.xunyuan.activity.main.contact.ContactsController;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.StatusBarUtil;
import com.renledex.xunyuan.manager.net.ChatUserNetController;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.EaseObservable;
import com.renledex.xunyuan.util.FragmentUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录需要绑定微信
 * 短信登录需要绑定手机
 * 密码登录需要绑定手机号  如果手机号不存在则先请验证手机号码
 */
public class LoginActivity extends AppCompatActivity implements ILoginView, Callback<AppBean<AppData>> {

    /**
     * Intent extra key that holds the mode. A missing key reads as 0, which is the plain login
     * case in onResume.
     */
    public static final String PARAM_INT_CODE = "PARAM_INT_CODE";

    /**
     * These codes equal the values checkUserInfo returns for a missing phone (1) and a missing
     * WeChat id (2). onResponse reuses them when it switches to a bind screen.
     */
    public static final int INT_CODE_BIND_PHONE = 1;
    public static final int INT_CODE_BIND_WX = 2;

    private static final String TAG = "LoginActivity";

    private TextView tv_title;

    /**
     * Created once in onCreate and kept for the activity's lifetime. onResume and onResponse
     * reconfigure these same instances with new arguments and bind flags rather than creating new
     * ones.
     */
    private LoginByPwdFragment mLoginByPwdFragment;
    private LoginByPhoneFragment mLoginBySmsFragment;
    private LoginByWeichatFragment mLoginByWeichatFragment;
    /** The launching intent's mode is applied once; later resumes keep the screen the user is on. */
    private boolean mIntentModeApplied;
    /**
     * Static and shared across the app. It is notified only after the chat login listener reports
     * success.
     */
    public static EaseObservable mEaseObservableLoginedChat = new EaseObservable();

    /**
     * Notified as soon as a parsed UserInfo is cached, before the phone and WeChat checks, so it
     * also fires when the user is then sent to a bind screen.
     */
    public static EaseObservable mEaseObservableLogined = new EaseObservable();


    /**
     * @param activity
     * @param ccode    0表示正常登录， 1表示绑定手机号，2表示绑定微信号
     */
    public static void startLoginActivity(Activity activity, int ccode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(PARAM_INT_CODE, ccode);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        setContentView(R.layout.activity_login);

        StatusBarUtil.setLightMode(this);//状态栏亮色且黑色字体

        // The back button only finishes the activity; it changes no login state.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("登录");


        // Each presenter gets this activity as the callback of its login request.
        LoginByPhonePresenterCompl loginByPhonePresenter = new LoginByPhonePresenterCompl(this);
        LoginByPwdPresenterCompl loginByPwdPresenter = new LoginByPwdPresenterCompl(this);
        LoginByWXPresenterCompl loginByWXPresenter = new LoginByWXPresenterCompl(this);

        mLoginByPwdFragment = new LoginByPwdFragment();
        mLoginBySmsFragment = new LoginByPhoneFragment();
        mLoginByWeichatFragment = new LoginByWeichatFragment();

        mLoginByPwdFragment.setLoginByPwdPresenter(loginByPwdPresenter);
        mLoginBySmsFragment.setLoginByPhonePresenter(loginByPhonePresenter);
        mLoginByWeichatFragment.setLoginByWXPresenter(loginByWXPresenter);

        // All three fragments go into the same home_container. The hideFragments call and
        // showLoginByWeichatFragment that follow make the WeChat fragment the default view, which
        // onResume may replace.
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByPwdFragment,
                R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginBySmsFragment,
                R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByWeichatFragment,
                R.id.home_container);
        FragmentUtil.hideFragments(getSupportFragmentManager());
        showLoginByWeichatFragment();


        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume applies the mode from the launching intent.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && !mIntentModeApplied) {
            mIntentModeApplied = true;
            // getInt returns 0 when the extra is absent, so a bundle without PARAM_INT_CODE falls
            // through to the else branch.
            int ccode = bundle.getInt(PARAM_INT_CODE);
            LogUtils.e(TAG, "ccode=" + ccode);
            if (ccode == INT_CODE_BIND_PHONE) {

                tv_title.setText("绑定手机号");
                // The launching bundle becomes the fragment's arguments, so the fragment sees the
                // same PARAM_INT_CODE value.
                mLoginBySmsFragment.setArguments(bundle);
                mLoginBySmsFragment.setIsBind(true);
                showLoginBySmsFragment();
            } else if (ccode == INT_CODE_BIND_WX) {
                tv_title.setText("绑定微信");
                mLoginByWeichatFragment.setArguments(bundle);
                showLoginByWeichatFragment();
                mLoginByWeichatFragment.setIsBind(true);
            } else {
                showLoginByWeichatFragment();
            }
        }
    }

    /**
     * Each show method first calls hideFragments on the support manager and then showFragment on
     * one instance. LoginByPwdFragment calls these to switch modes.
     */
    public void showLoginByPwdFragment() {
        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginByPwdFragment);
    }

    public void showLoginBySmsFragment() {
        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginBySmsFragment);
    }

    public void showLoginByWeichatFragment() {
        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginByWeichatFragment);
    }


    @Override
    public void onLoginResultSuccess() {

    }

    /**
     * Shared error sink for non-"0000" replies (with the server's retMsg), transport failures and
     * chat login errors.
     */
    @Override
    public void onNetworkError(String msg) {
        ToastUtil.show("登录出错：" + msg);
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG, "onResponse()");
        // A non-2xx HTTP status is only logged; the user sees no message in this case.
        if (!response.isSuccessful()) {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            return;
        }
        AppBean<AppData> appDataAppBean = response.body();
        // A missing body is dropped without any feedback as well.
        if (appDataAppBean == null) {
            return;
        }
        // "0000" marks success, and any other retCode shows retMsg to the user. On success, a null
        // data field ends the method with no feedback.
        if ("0000".equals(appDataAppBean.retCode)) {
            LogUtils.e(TAG, "userType=");
            if (appDataAppBean.data != null) {
                // RequRespUtil turns the data payload into an AppDataDe. Its app_service_resp_de
                // string is the JSON whose userInfo member is extracted and then parsed as a
                // UserInfo.
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appDataAppBean.data, false);

                LogUtils.e(TAG, appDataDe.app_service_sign_check + "app_service_resp_de=" + appDataDe.app_service_resp_de);
                String json = appDataDe.app_service_resp_de;
                String userInfoJson = JsonParserManager.getContentFromJson(json, "userInfo");

                UserInfo userInfo = JsonParserManager.parserByGson(userInfoJson, UserInfo.class);
                // If parsing yields null, nothing further happens and no message is shown.
                if (userInfo != null) {
                    // The account is cached before checkUserInfo runs, so a user sent on to a bind
                    // screen is already logged in locally.
                    AppAcountCache.login(userInfo, userInfoJson);

                    LoginActivity.mEaseObservableLogined.notifyObservers();

                    // userInfo is non-null here, so the -1 result cannot occur. An empty phone
                    // yields 1 even when the WeChat id is also empty.
                    int loginResult = checkUserInfo(userInfo);

                    LogUtils.d(TAG, "loginResult=" + loginResult);
                    if (loginResult == 0) {
                        // Starts the chat login with the user id. On success it shows a toast,
                        // notifies mEaseObservableLoginedChat, loads contacts and opens
                        // MyselfInfoActivity from this activity.
                        ChatUserNetController.getInstance().excuteLoginJiguang(userInfo.getId(), new ChatUserNetController.ChatUserInfoNetListener() {
                            @Override
                            public void onGetChatUserInfoSuccess() {
                                ToastUtil.show("登录成功");

                                mEaseObservableLoginedChat.notifyObservers();
                                new ContactsController(null, LoginActivity.this).initContacts();
                                ProxyActivityManager.startActivity(LoginActivity.this, MyselfInfoActivity.class);
                            }

                            @Override
                            public void onGetChatUserInfoError(String msg) {
                                // A chat login failure reuses the error toast, and the account
                                // stays cached.
                                LogUtils.e(TAG, "onGetChatUserInfoError=" + msg);
                                onNetworkError(msg);
                            }

                            // The overload that carries a ChatUserInfo is left empty; only the
                            // no-argument success callback acts.
                            @Override
                            public void onGetChatUserInfoSuccess(ChatUserInfo mChatUserInfo) {

                            }
                        });

                        // Four refresh events are posted, with product types 2, 8, 1 and 256. Only
                        // the first also sets the main account data change flag.
                        MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
                        myHomeDataEvent.setMainAcountDataChange(true);
                        myHomeDataEvent.setFragmentChange(true);
                        myHomeDataEvent.setProductType(2);
                        EventBus.getDefault().post(myHomeDataEvent);//通知MyHome界面刷新
                        MyHomeDataEvent myHomeDataEventWuye = new MyHomeDataEvent();

                        myHomeDataEventWuye.setFragmentChange(true);
                        myHomeDataEventWuye.setProductType(8);
                        EventBus.getDefault().post(myHomeDataEventWuye);//通知MyHome界面刷新

                        MyHomeDataEvent myHomeDataEventXunyuan = new MyHomeDataEvent();
                        myHomeDataEventXunyuan.setFragmentChange(true);
                        myHomeDataEventXunyuan.setProductType(1);
                        EventBus.getDefault().post(myHomeDataEventXunyuan);//通知MyHome界面刷新
                        MyHomeDataEvent myHomeDataEventMyBuShu = new MyHomeDataEvent();
                        myHomeDataEventMyBuShu.setFragmentChange(true);
                        myHomeDataEventMyBuShu.setProductType(256);
                        EventBus.getDefault().post(myHomeDataEventMyBuShu);//通知MyHome界面刷新


                        // finish() is reached once excuteLoginJiguang returns, which need not be
                        // after its listener has run.
                        finish();
                    } else if (loginResult == 1) {
                        // Example: a user with an empty phone gets 1, so the SMS fragment is shown
                        // with PARAM_INT_CODE 1 in its arguments and put in bind mode.
                        Bundle bundle = new Bundle();
                        bundle.putInt(PARAM_INT_CODE, INT_CODE_BIND_PHONE);
                        mLoginBySmsFragment.setArguments(bundle);
                        showLoginBySmsFragment();
                        mLoginBySmsFragment.setIsBind(true);
                    } else if (loginResult == 2) {
                        // Example: a user with a phone but an empty WeChat id gets 2 and lands on
                        // the WeChat fragment in bind mode, with PARAM_INT_CODE 2 as its
                        // arguments.
                        Bundle bundle = new Bundle();
                        bundle.putInt(PARAM_INT_CODE, INT_CODE_BIND_WX);
                        mLoginByWeichatFragment.setArguments(bundle);
                        showLoginByWeichatFragment();
                        mLoginByWeichatFragment.setIsBind(true);
                    }
                    LogUtils.d(TAG, "login is true");
                }
            }

        } else {
            onNetworkError(appDataAppBean.retMsg);
            LogUtils.e(TAG, "retMsg=" + appDataAppBean.retMsg + " retCode=" + appDataAppBean.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // Retrofit routes transport failures here. The user sees a fixed message, while the
        // exception text goes only to the log.
        LogUtils.e(TAG, "onFailure t=" + t.toString());
        onNetworkError("网络出错");
    }

    /**
     * @param mUserInfo
     * @return -1表示未知，0表示全部登录成功，1表示手机号未绑定，2表示微信号未绑定
     */
    private int checkUserInfo(UserInfo mUserInfo) {
        if (mUserInfo == null) {
            return -1;
        }

        // The phone is checked before the WeChat id, and TextUtils.isEmpty treats both null and an
        // empty string as missing.
        if (TextUtils.isEmpty(mUserInfo.getUserPhone())) {
            return 1;
        }

        if (TextUtils.isEmpty(mUserInfo.getUserWxId())) {
            return 2;
        }


        return 0;
    }

}
