/*
 * Reports one play of a work to the server and returns the reply's details for the viewer. On
 * success it copies the reply's isFollow flag into FansNetController's follow set for the work's
 * author, so later isFollowProductUserId checks agree with the server. It then passes the details
 * to the PlayListener. A failed call is only logged, and the listener hears nothing.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.OpenProductDetailInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Counts a play of a work and learns whether the viewer follows its author and liked it.
 */
public class PlayNetController {
    private static final String TAG = "PlayNetController";
    private static PlayNetController mInstance;

    public static PlayNetController getInstance() {
        if (mInstance == null) {
            synchronized (PlayNetController.class) {
                if (mInstance == null) {
                    mInstance = new PlayNetController();
                }
            }
        }
        return mInstance;
    }

    public interface PlayListener {
        void onGetOpenProductDetailInfo(OpenProductDetailInfo openProductDetailInfo);
    }

    /**
     * productUserId is final because the callback uses it to key the follow state; it must be the
     * author of productId, or another user's follow flag is set.
     */
    public void excuteAdd1Play(int productId, final int productUserId, final PlayListener playListener) {
        LogUtils.e(TAG, "excuteAdd1Play() productId=" + productId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("productId", productId);
            reqParam.put("productUserId", productUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().add1Play(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    OpenProductDetailInfo info = JsonParserManager.parserByGson(
                            JsonParserManager.getContentFromJson(respJson, "openProductDetailInfo"), OpenProductDetailInfo.class);
                    // Only a parsed reply updates the follow set; when parsing fails, the set
                    // keeps whatever it held.
                    if (info != null) {
                        FansNetController.getInstance().setFollowProductUserId(productUserId, info.isFollow);
                    }
                    if (playListener != null) {
                        // The listener gets info even when it is null, so implementations must
                        // check it.
                        playListener.onGetOpenProductDetailInfo(info);
                    }
                }

                @Override
                void onError(String errorMsg) {
                    // No PlayListener method is called on failure, so a caller waiting for details
                    // gets none.
                    LogUtils.e(TAG, "excuteAdd1Play() error=" + errorMsg);
                }
            });
        }
    }
}
