/*
 * Contract for logging in with WeChat user data after authorization.
 */
package com.renledex.xunyuan.activity.account.login.weichat.presenter;

public interface ILoginByWXPresenter {

    void doLogin(String wxUserId, String userName, int sex, String headImgurl, String userWXUnionid);
}
