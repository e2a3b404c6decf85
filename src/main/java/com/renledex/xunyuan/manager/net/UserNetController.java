/*
 * Fetches a user's record by id and turns replies that hold a userInfo object into listener calls.
 * UserInfoCallback is the shared reply handler: it parses the record and stores it in
 * AppAcountCache when a user is logged in and the ids match. It then reports the record with a
 * type tag: TYPE_GET from here, or TYPE_UPDATE from UpdateMyUserInfoController, so one listener
 * can tell reads from updates.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.EaseObservable;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Reads a user's info from the server. When it is the logged-in user's, the cached account is
 * refreshed with it.
 */
public class UserNetController {
    private static final String TAG = "UserNetController";
    /** Notified when the logged-in account changes (e.g. logout). */
    public static EaseObservable mEaseObservable = new EaseObservable();
    /**
     * Type tags handed back to onGetUserInfoSuccess; they mark which request produced the reply
     * and are never sent to the server.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_UPDATE = 1;
    private static UserNetController mInstance;

    public static UserNetController getInstance() {
        if (mInstance == null) {
            synchronized (UserNetController.class) {
                if (mInstance == null) {
                    mInstance = new UserNetController();
                }
            }
        }
        return mInstance;
    }

    public interface UserNetListener {
        void onGetUserInfoSuccess(UserInfo userInfo, int type);

        void onGetUserInfoError(String errorMsg);
    }

    public void excuteGetUserInfoById(int userId, final UserNetListener userNetListener) {
        LogUtils.e(TAG, "excuteGetUserInfoById() userId=" + userId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            // The server key is id and holds the user asked for, which need not be the logged-in
            // user.
            reqParam.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getUserInfoById(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new UserInfoCallback(userNetListener, TYPE_GET));
        }
    }

    /**
     * Handles a reply whose payload holds "userInfo"; shared with UpdateMyUserInfoController.
     */
    static class UserInfoCallback extends AppBeanCallback {
        private final UserNetListener mListener;
        private final int mType;

        UserInfoCallback(UserNetListener listener, int type) {
            mListener = listener;
            mType = type;
        }

        @Override
        void onOK(String respJson) {
            String userInfoJson = JsonParserManager.getContentFromJson(respJson, "userInfo");
            UserInfo userInfo = JsonParserManager.parserByGson(userInfoJson, UserInfo.class);
            // A missing or unparsable record is turned into an error with a fixed message, so
            // onGetUserInfoSuccess always gets a non-null UserInfo.
            if (userInfo == null) {
                onError("获取用户信息出错");
                return;
            }
            // Both checks guard the cache: a record for another user, or any record while logged
            // out, goes to the listener without being stored.
            if (AppAcountCache.getLoginIsLogined() && userInfo.getId() == AppAcountCache.getLoginUserId()) {
                AppAcountCache.login(userInfo, userInfoJson);
            }
            if (mListener != null) {
                mListener.onGetUserInfoSuccess(userInfo, mType);
            }
        }

        @Override
        void onError(String msg) {
            if (mListener != null) {
                mListener.onGetUserInfoError(msg);
            }
        }
    }
}
