/*
 * Callbacks a login screen receives: success, or an error message to show.
 */
package com.renledex.xunyuan.activity.account.login;

public interface ILoginView {

    public void onLoginResultSuccess();

    public void onNetworkError(String msg);
}
