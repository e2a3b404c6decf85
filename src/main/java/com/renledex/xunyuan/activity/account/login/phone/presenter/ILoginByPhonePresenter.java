package com.renledex.xunyuan.activity.account.login.phone.presenter;

/**
 * 描述：用户登录的方法
 */
public interface ILoginByPhonePresenter {

    /**
     * The password argument carries the SMS verification code; the implementation sends it as
     * smsCode.
     */
    void doLogin(String phoneNum, String password);

}
