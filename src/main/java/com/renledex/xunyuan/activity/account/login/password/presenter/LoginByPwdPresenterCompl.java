/*
 * Sends a phone-and-password login request and reports the reply only through the Retrofit
 * callback given to the constructor. doLogin filters out empty input. excuteLogin then fills the
 * base parameter JSON from OKHttpManager with the phone and password, runs it through
 * RequRespUtil.encryptReqJson, and wraps that result's string as a form body for loginByPwd. It
 * enqueues the call, so the answer arrives asynchronously in the stored callback.
 */
package com.renledex.xunyuan.activity.account.login.password.presenter;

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

public class LoginByPwdPresenterCompl implements ILoginByPwdPresenter {

    private static final String TAG = "LoginByPwdPresenterCompl";
    private Callback mLoginCallback;

    public LoginByPwdPresenterCompl(Callback loginCallback){
        mLoginCallback = loginCallback;
    }

    @Override
    public void doLogin(String phone, String pwd){
        // 执行登录 并 回调
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            // If either field is null or empty, no request is made and the callback is never
            // called.
            excuteLogin(phone, pwd);
        }
    }

    /**
     * 执行登录
     *
     * @param phone 手机号
     * @param pwd pwd
     */
    private void excuteLogin(String phone,String pwd){
        LogUtils.d(TAG,"excuteLogin() phone="+phone);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("userPhone", phone);
            jsonObject.put("userPassword", pwd);
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONObject reqJsonObj = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().loginByPwd(okHttpManager.buildRequestFormBody(reqJsonObj.toString()));

        if(null != call){
            call.enqueue(mLoginCallback);//执行应答回调
        }
    }


}
