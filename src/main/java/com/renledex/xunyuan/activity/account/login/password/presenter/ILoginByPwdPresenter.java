/*
 * Contract for starting a login with a phone number and a password.
 */
package com.renledex.xunyuan.activity.account.login.password.presenter;

public interface ILoginByPwdPresenter{
    void doLogin(String phone, String pwd);
}
