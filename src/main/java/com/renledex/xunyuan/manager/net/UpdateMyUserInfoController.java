package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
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
}
