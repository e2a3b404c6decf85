/*
 * Sends three kinds of change to the logged-in user's server record: a voice signature, profile
 * fields and a password. Each method builds and encrypts its parameters, enqueues the call and
 * hands the reply to UserNetController.UserInfoCallback, tagged TYPE_UPDATE. That callback
 * refreshes AppAcountCache when the returned user is the logged-in one, then notifies a listener.
 * Each call uses the listener held at the moment it is enqueued, so setUserNetListener has to come
 * before starting an update.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Updates the logged-in user's own info on the server; the updated info (or the error) goes to
 * the listener set last, and the cached account is refreshed.
 */
public class UpdateMyUserInfoController {
    private static final String TAG = "UpdateMyUserInfoController";
    private static UpdateMyUserInfoController mInstance;
    /**
     * Shared by all three update methods; it may be null, in which case replies still refresh the
     * cached account but no one is notified.
     */
    private UserNetController.UserNetListener mUserNetListener;

    public static UpdateMyUserInfoController getInstance() {
        if (mInstance == null) {
            synchronized (UpdateMyUserInfoController.class) {
                if (mInstance == null) {
                    mInstance = new UpdateMyUserInfoController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener; requests already enqueued keep the listener they were created
     * with, since UserInfoCallback receives it in its constructor.
     */
    public void setUserNetListener(UserNetController.UserNetListener userNetListener) {
        mUserNetListener = userNetListener;
    }

    /**
     * @param timeLength length of the recording in ms
     */
    public void updateUserVoiceSign(String voiceSignUrl, String voiceSignText, long timeLength) {
        LogUtils.e(TAG, "updateUserVoiceSign() url=" + voiceSignUrl);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            // With org.json, putting a null value removes the key, so a null URL or text is left
            // out of the request rather than sent as null.
            reqParam.put("userVoiceSignUrl", voiceSignUrl);
            reqParam.put("userVoiceSignText", voiceSignText);
            reqParam.put("userVoiceSignTime", timeLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateUserVoiceSign(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new UserNetController.UserInfoCallback(mUserNetListener, UserNetController.TYPE_UPDATE));
        }
    }

    /**
     * Saves the user's name, sex, birthday, sign, labels (location, job, education) and pictures.
     */
    public void updateMyUserInfo(UserInfo userInfo) {
        // userInfo must not be null; it is read here before any request is built.
        LogUtils.e(TAG, "updateMyUserInfo() name=" + userInfo.getUserName());
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("userName", userInfo.getUserName());
            reqParam.put("userSex", userInfo.getUserSex());
            reqParam.put("userBirthday", userInfo.getUserBirthday());
            reqParam.put("userSign", userInfo.getUserSign());
            reqParam.put("userLocation", userInfo.getUserLocation());
            reqParam.put("userMyJob", userInfo.getUserMyJob());
            reqParam.put("userMyEducational", userInfo.getUserMyEducational());
            // The head image fields are read directly rather than through getters; like the other
            // fields, a null one is left out of the request.
            reqParam.put("userHeadImage", userInfo.userHeadImage);
            reqParam.put("userHeadImageBg", userInfo.userHeadImageBg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateUserInfo(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new UserNetController.UserInfoCallback(mUserNetListener, UserNetController.TYPE_UPDATE));
        }
    }

    /**
     * Sets or resets the password of the user of this phone; the SMS code was verified before.
     */
    public void updateUserPassword(String phone, String smsCode, String password) {
        LogUtils.e(TAG, "updateUserPassword() phone=" + phone);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("userPhone", phone);
            reqParam.put("smsCode", smsCode);
            reqParam.put("userPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        // Unlike the other two updates, this goes through the login-account API, yet its reply is
        // still parsed for a userInfo record; a reply without one reaches the listener as an
        // error.
        Call<AppBean<AppData>> call = mOKHttpManager.getLoginAccountApi().setPassword(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new UserNetController.UserInfoCallback(mUserNetListener, UserNetController.TYPE_UPDATE));
        }
    }
}
