/*
 * Keeps an in-memory set of the user ids the logged-in user follows and tells the server of follow
 * changes. Play replies fill the set through setFollowProductUserId, the user's own actions change
 * it through excuteFollowInfo, and isFollowProductUserId reads it. All three lock on the instance,
 * so UI threads and network callback threads see one consistent set.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

/**
 * Following users. The users the logged-in user follows are remembered as the server reports them
 * (PlayNetController) and as they are changed here.
 */
public class FansNetController {
    private static final String TAG = "FansNetController";
    private static FansNetController mInstance;
    /**
     * Starts empty in each process, so isFollowProductUserId answers false for an id until a play
     * reply or a follow action adds it.
     */
    private final Set<Integer> mFollowUserIds = new HashSet<>();

    public static FansNetController getInstance() {
        if (mInstance == null) {
            synchronized (FansNetController.class) {
                if (mInstance == null) {
                    mInstance = new FansNetController();
                }
            }
        }
        return mInstance;
    }

    public synchronized boolean isFollowProductUserId(int userId) {
        return mFollowUserIds.contains(userId);
    }

    /**
     * Package-private so PlayNetController can record the follow state its replies carry; adding
     * an id already present or removing one that is absent changes nothing.
     */
    synchronized void setFollowProductUserId(int userId, boolean isFollow) {
        if (isFollow) {
            mFollowUserIds.add(userId);
        } else {
            mFollowUserIds.remove(userId);
        }
    }

    /**
     * Follows (or unfollows) targetId at once here and tells the server; a refusal is only logged.
     */
    public void excuteFollowInfo(boolean isFollow, int myId, int targetId) {
        LogUtils.e(TAG, "excuteFollowInfo() isFollow=" + isFollow + " myId=" + myId + " targetId=" + targetId);
        // Done before the request so isFollowProductUserId answers with the new state while the
        // call is in flight; nothing rolls it back if onError runs.
        setFollowProductUserId(targetId, isFollow);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            // myId goes in followUserId and targetId in followTargetId, so the server reads the
            // pair as who follows whom.
            reqParam.put("followUserId", myId);
            reqParam.put("followTargetId", targetId);
            reqParam.put("isFollow", isFollow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateFollowInfo(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                }

                @Override
                void onError(String errorMsg) {
                    LogUtils.e(TAG, "excuteFollowInfo() error=" + errorMsg);
                }
            });
        }
    }
}
