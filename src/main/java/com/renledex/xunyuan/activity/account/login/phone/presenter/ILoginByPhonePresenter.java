/*
 * Contract for starting a login with a phone number and SMS code.
 */
package com.renledex.xunyuan.activity.account.login.phone.presenter;

/**
 * 描述：用户登录的方法
 */
public interface ILoginByPhonePresenter {

    void doLogin(String phoneNum, String smsCode);

}
