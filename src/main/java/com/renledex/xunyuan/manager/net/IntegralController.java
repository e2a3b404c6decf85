/*
 * Sends point-related requests for the logged-in user and reports the outcome through an
 * IntegralListener. excuteChangeValue posts one point action by its type name. When the reply
 * carries the logged-in user's record, it stores that record in AppAcountCache so the new balance
 * is seen app-wide. excuteAddFirends posts a list of user ids to be added as friends and only
 * reports success or failure. Both build, encrypt and enqueue the request the same way and keep no
 * state of their own.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;

/**
 * The logged-in user's points: point actions (IntegralConstants) and the matchmaker's friend adding.
 */
public class IntegralController {
    private static final String TAG = "IntegralController";
    private static IntegralController mInstance;

    public static IntegralController getInstance() {
        if (mInstance == null) {
            synchronized (IntegralController.class) {
                if (mInstance == null) {
                    mInstance = new IntegralController();
                }
            }
        }
        return mInstance;
    }

    /**
     * onIntegralOK carries no data; after excuteChangeValue succeeds, callers read the new points
     * from AppAcountCache.
     */
    public interface IntegralListener {
        void onIntegralOK();

        void onIntegralError(String errorMsg);
    }

    /**
     * Applies a point action (IntegralActionTypes.getTypeName()); the cached account gets the new points.
     */
    public void excuteChangeValue(String integralType, final IntegralListener integralListener) {
        LogUtils.e(TAG, "excuteChangeValue() integralType=" + integralType);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("integralType", integralType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().changeIntegral(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    String userInfoJson = JsonParserManager.getContentFromJson(respJson, "userInfo");
                    UserInfo userInfo = JsonParserManager.parserByGson(userInfoJson, UserInfo.class);
                    // The id check keeps a reply about another account from overwriting the cached
                    // login; a missing or unparsable userInfo leaves the cache as it was, yet the
                    // listener is still told the action succeeded.
                    if (userInfo != null && userInfo.getId() == AppAcountCache.getLoginUserId()) {
                        AppAcountCache.login(userInfo, userInfoJson);
                    }
                    if (integralListener != null) {
                        integralListener.onIntegralOK();
                    }
                }

                @Override
                void onError(String errorMsg) {
                    // Every failure is logged here before the listener hears of it, and a null
                    // listener means the log is the only trace.
                    LogUtils.e(TAG, "excuteChangeValue() error=" + errorMsg);
                    if (integralListener != null) {
                        integralListener.onIntegralError(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * The matchmaker makes the logged-in user friends with these users; the server refuses when the
     * points for it are lacking.
     */
    public void excuteAddFirends(List<UserInfo> userInfoList, final IntegralListener integralListener) {
        // userInfoList must not be null, as the loop below reads it; an empty list sends an empty
        // friendIds array.
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        JSONArray friendIds = new JSONArray();
        // Ids go into the array in list order, and duplicates are sent as they are; only getId of
        // each UserInfo is used.
        for (UserInfo userInfo : userInfoList) {
            friendIds.put(userInfo.getId());
        }
        try {
            reqParam.put("friendIds", friendIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().addFriends(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    // No user record is read from this reply, so the cached account, including its
                    // points, is not refreshed here.
                    if (integralListener != null) {
                        integralListener.onIntegralOK();
                    }
                }

                @Override
                void onError(String errorMsg) {
                    LogUtils.e(TAG, "excuteAddFirends() error=" + errorMsg);
                    if (integralListener != null) {
                        integralListener.onIntegralError(errorMsg);
                    }
                }
            });
        }
    }
}
