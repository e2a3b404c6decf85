/*
 * Sends a WeChat login request with the profile fields received from WeChat authorization. doLogin
 * drops calls that lack an id or avatar URL. Otherwise excuteLogin adds the five values to
 * OKHttpManager's base parameter JSON, encrypts it and posts it as a form body to the WeChat login
 * endpoint. The response goes to the Retrofit callback passed at construction.
 */
package com.renledex.xunyuan.activity.account.login.weichat.presenter;

import android.text.TextUtils;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginByWXPresenterCompl implements ILoginByWXPresenter {
    private static final String TAG = "LoginByWXPresenterCompl";
    /**
     * Receives every response asynchronously. It is raw-typed, so it must accept AppBean<AppData>.
     */
    private Callback mLoginCallback;

    public LoginByWXPresenterCompl(Callback callback) {
        mLoginCallback = callback;
    }

    @Override
    public void doLogin(String wxUserId, String userName, int sex, String headImgurl, String userWXUnionid) {

        // Only the id and avatar URL are required; userName and unionid may be empty and the
        // request still goes out. When either check fails, the callback never fires.
        if (TextUtils.isEmpty(wxUserId) || TextUtils.isEmpty(headImgurl)) {
            return;
        }

        excuteLogin(wxUserId, userName, sex, headImgurl, userWXUnionid);
    }

    /**
     * @param wxId          微信用户的唯一的标识
     * @param userName      微信昵称
     * @param sex           性别
     * @param headImgurl    微信头像地址
     * @param userWXUnionid 微信的Union_id
     */
    private void excuteLogin(String wxId, String userName, int sex, String headImgurl, String userWXUnionid) {
        LogUtils.e(TAG, "excuteLogin() wxId=" + wxId);
        LogUtils.e(TAG, "excuteLogin() userSex=" + sex);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject originObject = okHttpManager.buildRequstParamJson();
        try {
            originObject.put("userWxId", wxId);
            // With Android's org.json, putting a null value removes the key, so a null name or
            // unionid is simply absent from the request.
            originObject.put("userName", userName);
            // sex is sent as a JSON number, not a string.
            originObject.put("userSex", sex);
            originObject.put("userWXHeadUrl", headImgurl);
            originObject.put("userWxUnionid", userWXUnionid);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still encrypted and sent with whatever
            // fields were added.
            e.printStackTrace();
        }
        JSONObject reqParamsJsonObject = RequRespUtil.encryptReqJson(originObject);
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getLoginAccountApi().loginByWX(okHttpManager.buildRequestFormBody(reqParamsJsonObject.toString()));
        if (appBeanCall != null) {
            // Asynchronous: the method returns at once and the result reaches mLoginCallback
            // later.
            appBeanCall.enqueue(mLoginCallback);
        }

        LogUtils.e(TAG, "LoginByPhonePresenterCompl loginByWX()");
    }
}
