/*
 * Keeps chat-group data on the app's server in step with JMessage groups, and changes group fields
 * and status there. Every server request follows one path: a JSON parameter object from
 * OKHttpManager gets chatGroupGid plus the fields for the action, is encrypted by RequRespUtil,
 * sent as a form body and enqueued through Retrofit. Results go to toasts and logs or, for info
 * updates, to a ChatGroupInfoListener. Member sync takes two steps:
 * updateChatGroupMebersToMyServer first asks JMessageClient for the members, and only its callback
 * starts the server upload.
 */
package com.renledex.xunyuan.manager.net;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupMemberInfo;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ChatGroupInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * 管理聊天群相关的请求
 */
public class ChatGroupController {
    private static final String TAG = "ChatGroupController";
    /**
     * Lazily created shared instance; the class keeps no other state.
     */
    private static ChatGroupController mInstance;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ChatGroupController getInstance() {
        if (mInstance == null) {
            synchronized (ChatGroupController.class) {
                if (mInstance == null) {
                    mInstance = new ChatGroupController();
                }
            }
        }
        return mInstance;
    }

    /**
     * The result code i and message s are not inspected; only the member list decides what
     * happens. A null or empty list sends nothing. Members without user info are skipped, e.g.
     * three members with one lacking user info upload two usernames.
     */
    public void updateChatGroupMebersToMyServer(final int gid){
        JMessageClient.getGroupMembers(gid, new RequestCallback<List<GroupMemberInfo>>() {
            @Override
            public void gotResult(int i, String s, List<GroupMemberInfo> groupMemberInfos) {
                JSONArray memebersJsonArray = new JSONArray();
                if(groupMemberInfos!=null&&groupMemberInfos.size()>0) {
                    for (GroupMemberInfo groupMemberInfo:groupMemberInfos
                         ) {
                        if(groupMemberInfo.getUserInfo()!=null){
                            memebersJsonArray.put(groupMemberInfo.getUserInfo().getUserName());
                        }
                    }
                    excuteUpdateChatGroupMebers(gid,memebersJsonArray);
                }
            }
        });
    }

    /**
     * Sends the usernames as a JSON array under chatGroupMembersUsername, which replaces the
     * group's member list held by the server with whatever JMessage returned.
     */
    private void excuteUpdateChatGroupMebers(final int gid,final JSONArray membersUserNames) {
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatGroupGid", gid);
            reqParam.put("chatGroupMembersUsername", membersUserNames);
            // The log line includes every collected username.
            LogUtils.e(TAG, "excuteUpdateChatGroupMebers（）" +" CHAT_GROUP_MEMBERS_USER_NAME="+membersUserNames.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    "0000".equals(bean.retCode);
                } else {
                    // HTTP failures are only logged; nothing is reported to the caller.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures surface only as a toast with the throwable text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateChatGroupMembers(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Used by the three single-field update methods; success fires only after a "0000" retCode and
     * a group info that parses to a non-null object.
     */
    public interface ChatGroupInfoListener {
        void onUpdateChatGroupInfoSuccess(ChatGroupInfo chatGroupInfo);

        void onUpdateChatGroupInfoError(String errorMsg);
    }

    /**
     * Only the avatar is set; name and description go through as null.
     */
    public void excuteUpdateChatGroupAvater(final int gid, String avater,ChatGroupInfoListener chatGroupInfoListener) {
        excuteUpdateChatGroupInfo(gid, null,null,avater,chatGroupInfoListener);
    }

    /**
     * Only the name is set; description and avatar go through as null.
     */
    public void excuteUpdateChatGroupName(final int gid, String chatGroupName,ChatGroupInfoListener chatGroupInfoListener) {
        excuteUpdateChatGroupInfo(gid, chatGroupName,null,null,chatGroupInfoListener);
    }

    /**
     * Only the description is set; name and avatar go through as null.
     */
    public void excuteUpdateChatGroupDesc(final int gid, String chatGroupDesc,ChatGroupInfoListener chatGroupInfoListener) {
        excuteUpdateChatGroupInfo(gid, null,chatGroupDesc,null,chatGroupInfoListener);
    }


    /**
     * org.json's put with a null value removes the key, so only the non-null field is sent, e.g.
     * excuteUpdateChatGroupName(7, "A") sends chatGroupGid 7 and chatGroupName "A" besides the
     * base parameters.
     */
    private void excuteUpdateChatGroupInfo(final int gid, final String chatGroupName,
                                           final String chatGroupDesc, final String chatGroupAvatar,
                                           final ChatGroupInfoListener chatGroupInfoListener) {
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatGroupGid", gid);
            reqParam.put("chatGroupName", chatGroupName);
            reqParam.put("chatGroupDesc", chatGroupDesc);
            reqParam.put("chatGroupAvatar", chatGroupAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    // A non-"0000" retCode produces no toast and no callback.
                    if ("0000".equals(bean.retCode)) {
                        if (bean.data != null) {
                            AppData data = (AppData) bean.data;
                            // Unpacks the payload so the updated chatGroupInfo JSON can be read
                            // from app_service_resp_de.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data, false);
                            String chatGroupInfo = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "chatGroupInfo");
                            ChatGroupInfo groupInfo = JsonParserManager.parserByGson(chatGroupInfo, ChatGroupInfo.class);
                            // The listener gets the group as the server returned it after the
                            // update.
                            if (groupInfo != null && chatGroupInfoListener != null) {
                                chatGroupInfoListener.onUpdateChatGroupInfoSuccess(groupInfo);
                            }
                        }
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Network failures show only a toast; the info listener is not told.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateChatGroupInfo(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * Sends chatGroupStatus 3 for the group; the outcome appears only as a toast, with no
     * listener.
     */
    public void excuteDownChatGroupInfo(final int gid) {
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatGroupGid", gid);
            reqParam.put("chatGroupStatus", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    if ("0000".equals(bean.retCode)) {
                        ToastUtil.show("下线成功");
                    } else {
                        // Shows the server's retMsg, or the fallback text when there is none.
                        ToastUtil.showError(bean.retMsg, "下线失败");
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateChatGroupStatus(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /***
     * 强制加入群
     * @param gid
     */
    public void excuteForceJoinChatGroupInfo(final int gid) {
        // Only the group id is added to the base parameters; the result is reported by toast
        // alone.
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("chatGroupGid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    // A "0000" retCode shows the join success toast; any other code shows the
                    // server message or fallback text.
                    if ("0000".equals(bean.retCode)) {
                        ToastUtil.show("加入群成功");
                    } else {
                        ToastUtil.showError(bean.retMsg, "加入群失败");
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().forceJoinGroup(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
