/*
 * Sends one question to the app server's chat robot and reports the answer or an error through a
 * listener. The request carries the question and caller details on top of OKHttpManager's base
 * parameters, is encrypted by RequRespUtil and goes out asynchronously through Retrofit. The
 * answer field of the decoded reply is passed on.
 */
package com.renledex.xunyuan.manager.chat;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the app server's chat robot a question and hands back its answer.
 */
public class RobotChatManager {
    private static final String TAG = "RobotChatManager";
    private static RobotChatManager mInstance;

    public static RobotChatManager getInstance() {
        if (mInstance == null) {
            synchronized (RobotChatManager.class) {
                if (mInstance == null) {
                    mInstance = new RobotChatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Exactly one of these two methods is called per request. listener must not be null, because
     * the callbacks call it without a check.
     */
    public interface ChatManagerReqeustListener {
        void onReqeustSuccess(String answer);

        void onReqeustError(String error);
    }

    /**
     * @param location the asker's location or null
     */
    public void sendQuestionToServer(String question, String location, String userName, String robotId, final ChatManagerReqeustListener listener) {
        LogUtils.e(TAG, "sendQuestionToServer() question=" + question);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("question", question);
            // org.json drops a key whose value is null, so a null location leaves location out of
            // the request.
            reqParam.put("location", location);
            reqParam.put("userName", userName);
            reqParam.put("robotId", robotId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().robotQuestion(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    listener.onReqeustError("网络出错");
                } else if (!"0000".equals(bean.retCode)) {
                    listener.onReqeustError(bean.retMsg);
                } else {
                    // If the decoded payload has no answer key or cannot be parsed, the listener
                    // still gets success, with a null answer.
                    listener.onReqeustSuccess(JsonParserManager.getContentFromJson(
                            RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, "answer"));
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                listener.onReqeustError("网络出错");
            }
        });
    }
}
