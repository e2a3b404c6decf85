/*
 * Fetches IM account details for app users from the app's server and can log the IM client in with
 * them. Each request adds its field to OKHttpManager's base parameters, is encrypted by
 * RequRespUtil and is queued through Retrofit. ChatUserInfoCallback pulls chatUserInfo out of the
 * decoded reply. For excuteLoginJiguang the order is: server lookup, onGetChatUserInfoSuccess with
 * the account, JMessageClient.login, then either the no-argument success or a login error. The
 * friend-removal call only logs its outcome.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat (IM) accounts of app users, as the app's server keeps them, and the IM login with them.
 */
public class ChatUserNetController {
    private static final String TAG = "ChatUserNetController";
    private static ChatUserNetController mInstance;

    public static ChatUserNetController getInstance() {
        if (mInstance == null) {
            synchronized (ChatUserNetController.class) {
                if (mInstance == null) {
                    mInstance = new ChatUserNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * One request can reach both kinds of method: when login is on, success with the account comes
     * first, and a failed IM login then still reports an error.
     */
    public interface ChatUserInfoNetListener {
        /** The IM login succeeded. */
        void onGetChatUserInfoSuccess();

        void onGetChatUserInfoError(String errorMsg);

        /**
         * Called with the parsed account before any IM login starts.
         */
        void onGetChatUserInfoSuccess(ChatUserInfo chatUserInfo);
    }

    /**
     * Fetches the chat account of the app user, then logs it in to the IM.
     */
    public void excuteLoginJiguang(int userId, final ChatUserInfoNetListener listener) {
        LogUtils.e(TAG, "excuteLoginJiguang() userId=" + userId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getChatUserInfoByUserId(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        // A null call means nothing is queued and the listener never hears back.
        if (call != null) {
            call.enqueue(new ChatUserInfoCallback(listener, true));
        }
    }

    public void excuteGetChatUserInfoByChatUserName(String chatUserName, final ChatUserInfoNetListener listener) {
        LogUtils.e(TAG, "excuteGetChatUserInfoByChatUserName() chatUserName=" + chatUserName);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatUserName", chatUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getChatUserInfoByChatUserName(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            // With the login flag false, only the account lookup is made: the listener gets the
            // account or an error, but never the no-argument success.
            call.enqueue(new ChatUserInfoCallback(listener, false));
        }
    }

    /**
     * Tells the server that the friend with this chat name was removed from the logged-in user's friends.
     */
    public void updateChatUserFirendsToMyServer(String chatUserName) {
        LogUtils.e(TAG, "updateChatUserFirendsToMyServer() chatUserName=" + chatUserName);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatUserName", chatUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().deleteChatUserFriend(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            // The result, success or not, is only logged.
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    LogUtils.e(TAG, "updateChatUserFirendsToMyServer() code=" + response.code() + " retCode=" + (bean == null ? null : bean.retCode));
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "updateChatUserFirendsToMyServer() onFailure t=" + t);
                }
            });
        }
    }

    /**
     * listener is never null here, because onOK returns before logging in when it has no listener.
     */
    private void loginChat(ChatUserInfo chatUserInfo, final ChatUserInfoNetListener listener) {
        JMessageClient.login(chatUserInfo.getChatUserName(), chatUserInfo.getChatUserPassword(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                LogUtils.e(TAG, "loginChat() responseCode=" + responseCode + " responseMessage=" + responseMessage);
                if (responseCode == 0) {
                    // The return value is unused; this runs before the listener is told of
                    // success.
                    JGApplication.getUserEntry();
                    listener.onGetChatUserInfoSuccess();
                } else {
                    // All non-zero codes take this path, with a fixed prefix joined to the IM's
                    // message.
                    listener.onGetChatUserInfoError("聊天登录失败：" + responseMessage);
                }
            }
        });
    }

    private class ChatUserInfoCallback extends AppBeanCallback {
        private final ChatUserInfoNetListener mListener;
        /**
         * True only for excuteLoginJiguang, which makes onOK go on to the IM login.
         */
        private final boolean mLoginChat;

        ChatUserInfoCallback(ChatUserInfoNetListener listener, boolean loginChat) {
            mListener = listener;
            mLoginChat = loginChat;
        }

        @Override
        void onOK(String respJson) {
            // With no listener the reply is dropped, and the IM login with it, so
            // excuteLoginJiguang(id, null) never logs in.
            if (mListener == null) {
                return;
            }
            String json = JsonParserManager.getContentFromJson(respJson, "chatUserInfo");
            ChatUserInfo chatUserInfo = JsonParserManager.parserByGson(json, ChatUserInfo.class);
            // A missing chatUserInfo key, bad JSON or an empty payload all end here as one error,
            // with no login attempt.
            if (chatUserInfo == null) {
                mListener.onGetChatUserInfoError("获取聊天账号出错");
                return;
            }
            mListener.onGetChatUserInfoSuccess(chatUserInfo);
            if (mLoginChat) {
                loginChat(chatUserInfo, mListener);
            }
        }

        @Override
        void onError(String errorMsg) {
            // Server and network errors pass their text on unchanged.
            if (mListener != null) {
                mListener.onGetChatUserInfoError(errorMsg);
            }
        }
    }
}
