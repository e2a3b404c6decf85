/*
 * Sends a phone login request. doLogin drops calls that have an empty phone number or code.
 * Otherwise excuteLogin adds the two values to OKHttpManager's base parameter JSON, encrypts it,
 * wraps it in a form body and enqueues the SMS login call. The Retrofit callback given at
 * construction receives the result asynchronously, so this class keeps no login state of its own.
 */
package com.renledex.xunyuan.activity.account.login.phone.presenter;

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

/**
 * 描述：用户登录的逻辑操作
 */
public class LoginByPhonePresenterCompl implements ILoginByPhonePresenter {

    private static final String TAG = "LoginByPhonePresenterCompl";
    /**
     * Shared by every request this presenter sends. It is raw-typed and enqueued on a
     * Call<AppBean<AppData>>, so the caller's Callback must handle that response type.
     */
    private Callback mLoginCallback;

    public LoginByPhonePresenterCompl(Callback callback) {
        mLoginCallback = callback;
    }

    @Override
    public void doLogin(String phoneNum, String smsCode) {
        // Empty or null input returns without a request, so the callback is never invoked and the
        // caller gets no reply.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(smsCode)) {
            return;
        }

        excuteLogin(phoneNum, smsCode);
    }

    /**
     * 执行登录
     *
     * @param phoneNum 手机号
     * @param smsCode  验证码
     */
    private void excuteLogin(String phoneNum, String smsCode) {
        LogUtils.e(TAG, "excuteLogin() phone=" + phoneNum);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject originObject = okHttpManager.buildRequstParamJson();
        try {
            originObject.put("userPhone", phoneNum);
            originObject.put("smsCode", smsCode);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still encrypted and sent with whatever
            // fields were added.
            e.printStackTrace();
        }

        // Encryption runs after both fields are added, so the server receives them only inside the
        // encrypted payload.
        JSONObject reqParamsJsonObject = RequRespUtil.encryptReqJson(originObject);

        Call<AppBean<AppData>> appBeanCall = okHttpManager.getLoginAccountApi().loginBySMS(okHttpManager.buildRequestFormBody(reqParamsJsonObject.toString()));

        if (appBeanCall != null) {
            // enqueue is asynchronous: this method returns at once and the callback runs later
            // with the response or failure.
            appBeanCall.enqueue(mLoginCallback);
        }

        LogUtils.e(TAG, "excuteLogin() url=");
    }
}
