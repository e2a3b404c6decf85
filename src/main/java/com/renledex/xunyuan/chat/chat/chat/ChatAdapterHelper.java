/*
 * Binds chat messages from the JMessage SDK to BaseQuickAdapter list rows. Each public handle
 * method takes one message and its view holder, fills the content views, and sets the spinner,
 * receipt text and resend button from the message's send or receive status. Changes that happen
 * after binding arrive through callbacks attached once per message, and these write straight into
 * the views they captured. Image and video sends are serialized through the activity's message
 * queue: only the queue head is sent, its id is kept in mSendMsgId, and the send-complete callback
 * polls it and sends the next one. Business-card rows resolve users through a lookup cache, and
 * the activity supplies the queue, the voice index list, auto-play and list replacement.
 */
package com.renledex.xunyuan.chat.chat.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.ProductImageAdapter;
import com.renledex.xunyuan.app.ad.AdsTTCatch;
import com.renledex.xunyuan.bean.ProductTargetReciteInfo;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.chat.chat.ChatHelper;
import com.renledex.xunyuan.chat.chat.takevideo.utils.FileUtils;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.glide.GlideUtils;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;
import com.renledex.xunyuan.util.recycler.FullyGridLayoutManager;
import com.renledex.xunyuan.view.AvatarImageView;
import com.renledex.xunyuan.view.emotionkeyboard.SpanStringUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one conversation. The activity and conversation are fixed at construction
 * and used by every handler, so the adapter needs a separate helper for each conversation.
 */
public class ChatAdapterHelper {

    private static final String TAG = "ChatAdapterHelper";
    /**
     * The activity also supplies shared state and actions: the outgoing media queue, the
     * unread-voice index list, voice playback, the resend dialog, and methods that add or replace
     * list entries.
     */
    protected ChatActivity mContext;
    private Conversation mConv;
    /**
     * This is set only for single conversations and stays null otherwise, so the created-status
     * branches that test it change views only in single chats.
     */
    private UserInfo mUserInfo;
    /**
     * One Animation instance is shared by every spinner this helper starts, whether the row holds
     * text, voice, image, video or a card.
     */
    public Animation mSendingAnim;
    /**
     * Holds the id of the queued image or video message last passed to sendMessage. The
     * send-complete callback in sendingImage checks the queue head against it before polling, so
     * only a completion for that message advances the queue.
     */
    private int mSendMsgId;
    /**
     * Caches business-card users by the hash of userName followed by appKey. For example, "a" and
     * "b" give "ab", whose hash is 3105. A null part is concatenated as the text "null". Nothing
     * in this class removes entries, so a user is looked up at most once per successful result.
     */
    private Map<Integer, UserInfo> mUserInfoMap = new HashMap<>();

    public ChatAdapterHelper(ChatActivity context, Conversation conv) {
        this.mContext = context;
        this.mConv = conv;
        // For non-single conversations, getTargetInfo is not cast, because the target there is not
        // a UserInfo.
        if (conv.getType() == ConversationType.single) {
            this.mUserInfo = (UserInfo) mConv.getTargetInfo();
        }
        mSendingAnim = AnimationUtils.loadAnimation(mContext, R.anim.jmui_rotate);
        // A linear interpolator keeps the rotation speed constant, so the repeating spin has no
        // easing at each turn.
        LinearInterpolator lin = new LinearInterpolator();
        mSendingAnim.setInterpolator(lin);
    }


    /**
     * handle text message
     */
    public void handleTextMsg(Message msg, BaseViewHolder holder, final int position) {
        // The content is cast without a check, so the adapter must route only messages with
        // TextContent here.
        String extra = ((TextContent) msg.getContent()).getText();
        TextView contentTv = holder.getView(R.id.jmui_msg_content);
        holder.addOnLongClickListener(R.id.jmui_msg_content);

        // The raw text is turned into a spannable with emotion images before it is set. The view
        // tag holds the row position under the picture id key.
        SpannableString spannableString = SpanStringUtils.getEmotionContent(1, mContext, contentTv,
                extra);
        if (contentTv != null) {
            contentTv.setText(spannableString);
            contentTv.setTag(R.id.jmui_picture_iv, position);
        }


        // Child click ids are registered again on every bind, and BaseQuickAdapter forwards clicks
        // on them to the adapter's child click listener.
        holder.addOnClickListener(R.id.jmui_msg_content);
        holder.addOnClickListener(R.id.jmui_fail_resend_ib);

        if (msg.getDirect() == MessageDirect.send) {
            switch (msg.getStatus()) {
                case created:
                    // Only single chats change views here, because mUserInfo is non-null only for
                    // them. In a group row the created case leaves the recycled holder's
                    // visibility as it was.
                    if (mUserInfo != null) {
                        holder.setGone(R.id.jmui_sending_iv, false);
                        holder.setVisible(R.id.jmui_fail_resend_ib, true);
                        holder.setGone(R.id.text_receipt, false);
                    }
                    break;
                case send_success:
                    //发送成功
                    if (holder.getView(R.id.text_receipt) != null) {
                        holder.getView(R.id.text_receipt).setVisibility(View.VISIBLE);
                    }
                    if (holder.getView(R.id.jmui_sending_iv) != null) {
                        holder.getView(R.id.jmui_sending_iv).clearAnimation();
                        holder.getView(R.id.jmui_sending_iv).setVisibility(View.GONE);
                    }
                    if (holder.getView(R.id.jmui_fail_resend_ib) != null) {
                        holder.getView(R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
                    }
                    break;
                case send_fail:
                    //发送失败
                    if (holder.getView(R.id.text_receipt) != null) {
                        holder.getView(R.id.text_receipt).setVisibility(View.GONE);
                    }
                    if (holder.getView(R.id.jmui_sending_iv) != null) {
                        holder.getView(R.id.jmui_sending_iv).clearAnimation();
                        holder.getView(R.id.jmui_sending_iv).setVisibility(View.GONE);
                    }
                    if (holder.getView(R.id.jmui_fail_resend_ib) != null) {
                        holder.getView(R.id.jmui_fail_resend_ib).setVisibility(View.VISIBLE);
                    }
                    break;
                // A text message that is still sending shows the spinner until its send completes.
                case send_going:
                    sendingTextOrVoice(holder, msg);
                    break;
                default:
                    break;
            }
        } else {
            // Binding a received group row marks @-me and @-all messages as read through their
            // message extras, so displaying the row is what clears those flags.
            if (mConv.getType() == ConversationType.group) {
                if (msg.isAtMe()) {
                    mConv.updateMessageExtra(msg, "isRead", true);
                }
                if (msg.isAtAll()) {
                    mConv.updateMessageExtra(msg, "isReadAtAll", true);
                }
                if (holder.getView(R.id.jmui_display_name_tv) != null) {
                    holder.getView(R.id.jmui_display_name_tv).setVisibility(View.VISIBLE);
                    // The sender's user name is the fallback when the nickname is null or empty.
                    if (TextUtils.isEmpty(msg.getFromUser().getNickname())) {
                        holder.setText(R.id.jmui_display_name_tv, msg.getFromUser().getUserName());
                    } else {
                        holder.setText(R.id.jmui_display_name_tv, msg.getFromUser().getNickname());
                    }
                }
            }
        }

    }

    /**
     * A business card is a TextContent whose userName and appKey string extras name the user to
     * show. Display data comes from mUserInfoMap when cached; otherwise it comes from an
     * asynchronous lookup that fills the cache.
     */
    public void handleBusinessCard(final Message message, final BaseViewHolder helper, final int position) {
        final TextContent content = (TextContent) message.getContent();

        final String userName = content.getStringExtra("userName");
        final String appKey = content.getStringExtra("appKey");
        int userInfoHashCode = (userName + appKey).hashCode();
        UserInfo info = mUserInfoMap.get(userInfoHashCode);
        helper.addOnClickListener(R.id.ll_businessCard);
        if (info != null) {
            // With no nickname, the user name moves into the nickname slot and the labelled
            // user-name line is blanked. Otherwise both lines are filled.
            String nickName = info.getNickname();
            if (TextUtils.isEmpty(nickName)) {
                helper.setText(R.id.tv_userName, "");
                helper.setText(R.id.tv_nickUser, userName);
            } else {
                helper.setText(R.id.tv_userName, "用户名: " + userName);
                helper.setText(R.id.tv_nickUser, nickName);
            }
            // A null avatar leaves whatever image the recycled holder already showed.
            if (info.getAvatar() != null) {
                GlideUtils.loadRectangle(mContext, info.getAvatar(), (ImageView) helper.getView(R.id.business_head));
            }

        } else {
            // Cache miss: the user is fetched asynchronously and stored under the same key. Only a
            // responseCode of 0 is cached, so a failed lookup is tried again on every bind. The
            // result is written into the holder captured here while it still shows this row.
            JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                    if (responseCode == 0) {
                        // The result is cached before the position check, so a lookup for a row
                        // that has since scrolled away still saves a later bind from fetching
                        // again.
                        mUserInfoMap.put((userName + appKey).hashCode(), userInfo);
                        // The holder may have been recycled for another row by the time the
                        // callback runs. Writing into it then would put this card's data on the
                        // wrong message.
                        if (helper.getAdapterPosition() != position) {
                            return;
                        }
                        String nickName = userInfo.getNickname();
                        if (TextUtils.isEmpty(nickName)) {
                            helper.setText(R.id.tv_userName, "");
                            helper.setText(R.id.tv_nickUser, userName);
                        } else {
                            helper.setText(R.id.tv_userName, "用户名: " + userName);
                            helper.setText(R.id.tv_nickUser, nickName);
                        }
                        if(userInfo.getAvatar()!=null){
                            GlideUtils.loadRectangle(mContext, userInfo.getAvatar(), (ImageView) helper.getView(R.id.business_head));
                        }
                    } else {
                        // A failed lookup is reported through the shared response-code handler and
                        // nothing is cached.
                        HandleResponseCode.onHandle(mContext, responseCode, false);
                    }
                }

            });
        }
        if (message.getDirect() == MessageDirect.send) {
            // The switch has no default, so statuses other than these four leave the spinner,
            // receipt and resend views unchanged.
            switch (message.getStatus()) {
                case created:
                    if (mUserInfo != null) {
                        helper.setGone(R.id.jmui_sending_iv, false);
                        helper.setVisible(R.id.jmui_fail_resend_ib, true);
                        helper.setGone(R.id.text_receipt, false);
                    }
                    break;
                case send_going:
                    sendingTextOrVoice(helper, message);
                    break;
                case send_fail:
                    helper.setGone(R.id.text_receipt, false);
                    helper.setGone(R.id.jmui_sending_iv, false);
                    helper.setVisible(R.id.jmui_fail_resend_ib, true);
                    break;
                case send_success:
                    helper.setVisible(R.id.text_receipt, true);
                    helper.setGone(R.id.jmui_sending_iv, false);
                    helper.setGone(R.id.jmui_fail_resend_ib, false);
                    break;
            }
        } else {
            if (mConv.getType() == ConversationType.group) {
                if (message.isAtMe()) {
                    mConv.updateMessageExtra(message, "isRead", true);
                }
                if (message.isAtAll()) {
                    mConv.updateMessageExtra(message, "isReadAtAll", true);
                }

                // Unlike the text handler, this sets the name view without a null check, so card
                // layouts must contain jmui_display_name_tv.
                helper.setVisible(R.id.jmui_display_name_tv, true);
                if (TextUtils.isEmpty(message.getFromUser().getNickname())) {
                    helper.setText(R.id.jmui_display_name_tv, message.getFromUser().getUserName());
                } else {
                    helper.setText(R.id.jmui_display_name_tv, message.getFromUser().getNickname());
                }
            }
        }
        // The resend click is registered for every direction, after the status views are set.
        helper.addOnClickListener(R.id.jmui_fail_resend_ib);
    }

    /**
     * Shared by text, voice and card rows that are still sending. The receipt and resend views are
     * hidden, the shared spinner is started, and a send-complete callback is attached.
     */
    private void sendingTextOrVoice(final BaseViewHolder helper, final Message msg) {
        helper.setGone(R.id.text_receipt, false);
        helper.setGone(R.id.jmui_fail_resend_ib, false);
        helper.setVisible(R.id.jmui_sending_iv, true);
        helper.getView(R.id.jmui_sending_iv).startAnimation(mSendingAnim);
        // The callback is attached only if the message has none, so it keeps the holder captured
        // on the first bind while the message was sending. Later binds of the same message do not
        // replace it, and results go to those first views.
        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(final int responseCode, String responseDesc) {
                    // The spinner is hidden for every result, success included. This callback
                    // never shows the receipt view.
                    helper.getView(R.id.jmui_sending_iv).setVisibility(View.GONE);
                    helper.getView(R.id.jmui_sending_iv).clearAnimation();
                    // For response code 803008, the message is not marked for resend. A local
                    // CustomContent message with the blackList flag set to true is created in the
                    // conversation and appended to the list through the activity.
                    if (responseCode == 803008) {
                        CustomContent blackListHintContent = new CustomContent();
                        blackListHintContent.setBooleanValue("blackList", true);
                        Message blackListHintMsg = mConv.createSendMessage(blackListHintContent);
                        mContext.addMsgToList(blackListHintMsg);
                    } else if (responseCode == 803005) {
                        helper.getView(R.id.jmui_fail_resend_ib).setVisibility(View.VISIBLE);
                        ToastUtil.show("发送失败, 你不在该群组中");
                    } else if (responseCode != 0) {
                        helper.setVisible(R.id.jmui_fail_resend_ib, true);
                        HandleResponseCode.onHandle(mContext, responseCode, false);
                    }
                }
            });
        }
    }

    /**
     * handle image message
     */
    public void handleImgMsg(Message msg, final BaseViewHolder holder, final int position) {
        // Any message routed here must carry ImageContent, because the cast is unchecked.
        ImageContent imgContent = (ImageContent) msg.getContent();
        String localPath = imgContent.getLocalPath();
        // The thumbnail is loaded from the local file when there is one, else from the media
        // server URL built from the media ID.
        String path = localPath != null ? localPath : "https://fmedia.im.jiguang.cn/" + imgContent.getMediaID();
        // The image is loaded before the direction check, so received and sent rows both get a
        // thumbnail.
        GlideUtils.load(mContext, path, (ImageView) holder.getView(R.id.jmui_picture_iv));
        holder.addOnClickListener(R.id.jmui_picture_iv);
        holder.addOnClickListener(R.id.jmui_fail_resend_ib);

        // Received images only get the sender's nickname in group chats. Every receive status
        // leaves the views alone, and the early return keeps the send-side view lookups below from
        // running.
        if (msg.getDirect() == MessageDirect.receive) {
            if (mConv.getType() == ConversationType.group) {
                holder.getView(R.id.jmui_display_name_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.jmui_display_name_tv, msg.getFromUser().getNickname());
            }
            switch (msg.getStatus()) {
                case receive_success:
                    break;
                case receive_fail:
                    break;
                case receive_going:
                    break;
                default:
                    break;
            }
            return;
        }

        // These views are fetched once per bind and captured by the callbacks that sendingImage
        // attaches.
        final ImageView picture = (ImageView) holder.getView(R.id.jmui_picture_iv);
        final ImageView sendingIv = (ImageView) holder.getView(R.id.jmui_sending_iv);
        final ImageButton resend = (ImageButton) holder.getView(R.id.jmui_fail_resend_ib);
        final TextView sendingTv = (TextView) holder.getView(R.id.text_receipt);
        final TextView progressTv = (TextView) holder.getView(R.id.jmui_progress_tv);

        switch (msg.getStatus()) {
            // A failed send re-enables both the picture and the resend button and restores full
            // opacity, so the image can be tapped again.
            case send_fail:
                resend.setEnabled(true);
                picture.setEnabled(true);
                sendingIv.clearAnimation();
                sendingTv.setVisibility(View.GONE);
                sendingIv.setVisibility(View.GONE);
                picture.setAlpha(1.0f);
                progressTv.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                break;
            case created:
                // A created image is disabled and shows a spinner that is not animated. The
                // progress text is set to 0% but its visibility is left unchanged.
                picture.setEnabled(false);
                resend.setEnabled(false);
                sendingTv.setVisibility(View.GONE);
                sendingIv.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                progressTv.setText("0%");
                break;
            case send_going:
                // send_going hands progress and completion tracking to sendingImage after
                // disabling the picture and the resend button.
                picture.setEnabled(false);
                resend.setEnabled(false);
                sendingTv.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                sendingImage(msg, holder);
                break;
            case send_success:
                // A successful send restores opacity and shows the receipt. The resend button is
                // hidden but keeps its enabled state from an earlier bind.
                picture.setEnabled(true);
                sendingIv.clearAnimation();
                sendingTv.setVisibility(View.VISIBLE);
                sendingIv.setVisibility(View.GONE);
                picture.setAlpha(1.0f);
                progressTv.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                break;
            default:
                // Any other status shows a dimmed image with a spinning progress of 0%. The
                // message is sent only when it is at the head of the activity's queue; a message
                // further back waits until the completion callback of the one ahead sends it.
                // Either way, no callback is attached for a message that is not the head.
                picture.setAlpha(0.75f);
                sendingIv.setVisibility(View.VISIBLE);
                sendingIv.startAnimation(mSendingAnim);
                progressTv.setVisibility(View.VISIBLE);
                progressTv.setText("0%");
                resend.setVisibility(View.GONE);
                if (!mContext.getMsgQueue().isEmpty()) {
                    final Message firstMsg = mContext.getMsgQueue().element();
                    if (firstMsg.getId() == msg.getId()) {
                        // Read receipts are requested for each queued send, matching the options
                        // used when the completion callback sends the next head.
                        MessageSendingOptions options = new MessageSendingOptions();
                        options.setNeedReadReceipt(true);
                        JMessageClient.sendMessage(firstMsg, options);
                        // mSendMsgId is recorded before callbacks are attached, so the completion
                        // callback can recognise this message as the queue head.
                        mSendMsgId = firstMsg.getId();
                        sendingImage(firstMsg, holder);
                    }
                }
                break;
        }
    }

    /**
     * Shared by image and video rows. It dims the picture to 0.75 opacity, starts the spinner at
     * 0%, and attaches upload-progress and send-complete callbacks only if the message has none
     * yet.
     */
    private void sendingImage(final Message msg, BaseViewHolder holder) {
        final ImageView picture = (ImageView) holder.getView(R.id.jmui_picture_iv);
        final ImageView sendingIv = (ImageView) holder.getView(R.id.jmui_sending_iv);
        final ImageButton resend = (ImageButton) holder.getView(R.id.jmui_fail_resend_ib);
        final TextView sendingTv = (TextView) holder.getView(R.id.text_receipt);
        final TextView progressTv = (TextView) holder.getView(R.id.jmui_progress_tv);

        picture.setAlpha(0.75f);
        sendingIv.setVisibility(View.VISIBLE);
        sendingIv.startAnimation(mSendingAnim);
        progressTv.setVisibility(View.VISIBLE);
        progressTv.setText("0%");
        resend.setVisibility(View.GONE);
        if (!msg.isContentUploadProgressCallbackExists()) {
            msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(double progress) {
                    // The fraction is truncated, not rounded. For example, 0.437 gives 43.7, which
                    // becomes "43%", and 1.0 gives "100%".
                    String progressStr = (int) (progress * 100) + "%";
                    progressTv.setText(progressStr);
                }
            });
        }

        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(final int responseCode, String responseDesc) {
                    // The queue is advanced before any view work. With queue [5, 6] and mSendMsgId
                    // 5, completing 5 polls it, sends 6 with read receipts and sets mSendMsgId to
                    // 6. A completion whose id differs from the head leaves the queue untouched.
                    if (!mContext.getMsgQueue().isEmpty()) {
                        if (mContext.getMsgQueue().element().getId() == mSendMsgId) {
                            mContext.getMsgQueue().poll();
                            if (!mContext.getMsgQueue().isEmpty()) {
                                Message message = mContext.getMsgQueue().element();
                                MessageSendingOptions options = new MessageSendingOptions();
                                options.setNeedReadReceipt(true);
                                JMessageClient.sendMessage(message, options);
                                mSendMsgId = message.getId();
                            }
                        }
                    }
                    // These views belong to the holder captured on the first bind of this message,
                    // so a recycled holder may receive these changes.
                    picture.setAlpha(1.0f);
                    sendingIv.clearAnimation();
                    sendingIv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.GONE);
                    // Response code 803008 adds the local blackList hint message without showing
                    // resend. Any other non-zero code shows resend, and zero only clears the
                    // spinner and progress.
                    if (responseCode == 803008) {
                        CustomContent blackListHintContent = new CustomContent();
                        blackListHintContent.setBooleanValue("blackList", true);
                        Message blackListHintMsg = mConv.createSendMessage(blackListHintContent);
                        mContext.addMsgToList(blackListHintMsg);
                    } else if (responseCode != 0) {
                        resend.setVisibility(View.VISIBLE);
                    }

                    //用会话中的最新消息替换列表中的消息
                    Message message = mConv.getMessage(msg.getId());
                    // The conversation's current copy of the message replaces the list entry, so
                    // later binds read its updated status instead of the stale object. A null
                    // lookup leaves the list as it is.
                    if (message != null) {
                        mContext.replayceMessage(msg, message);
                    }
                }
            });
        }
    }

    /**
     * handle group change type message
     */
    public void handleGroupChangeMsg(Message msg, BaseViewHolder holder) {
        // The "msg" string extra is read from the content before any cast. When present, it is
        // shown as is and takes precedence over event text for any content type.
        String extra = msg.getContent().getStringExtra("msg");
        TextView groupHintTv = (TextView) holder.getView(R.id.jmui_group_content);
        TextView timeTv = (TextView) holder.getView(R.id.jmui_send_time_txt);
        //extra中有展示消息时直接显示
        if (extra != null) {
            groupHintTv.setText(extra);
            groupHintTv.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.GONE);
            return;
        }

        // Without that extra, the content must be EventNotificationContent, because the cast is
        // unchecked.
        EventNotificationContent groupContent = (EventNotificationContent) msg.getContent();
        String extraText = groupContent.getEventText();
        EventNotificationContent.EventNotificationType type = groupContent.getEventNotificationType();
        // The six listed event types show the SDK's event text and hide the time. Any other type
        // leaves both views as the recycled holder had them.
        switch (type) {
            case group_member_added:
            case group_member_exit:
            case group_member_removed:
            case group_info_updated:
            case group_member_keep_silence:
            case group_member_keep_silence_cancel:
                if (groupHintTv != null) {
                    groupHintTv.setText(extraText);
                    groupHintTv.setVisibility(View.VISIBLE);
                }
                timeTv.setVisibility(View.GONE);
                break;
        }
    }

    public void handlePromptMsg(Message msg, BaseViewHolder holder) {
        // Prompt messages reuse the group-hint layout: the prompt text is shown and the time is
        // hidden, each guarded against a missing view.
        PromptContent promptContent = (PromptContent) msg.getContent();
        String extraText = promptContent.getPromptText();
        TextView groupHintTv = (TextView) holder.getView(R.id.jmui_group_content);
        TextView timeTv = (TextView) holder.getView(R.id.jmui_send_time_txt);
        if (groupHintTv != null) {
            groupHintTv.setText(extraText);
            groupHintTv.setVisibility(View.VISIBLE);
        }
        if (timeTv != null) {
            timeTv.setVisibility(View.GONE);
        }
    }

    public void handleCustomMsg(Message msg, BaseViewHolder holder, BaseQuickAdapter adapter, int position) {
        // Custom messages carry two string extras, a type tag and a JSON payload. The type picks
        // the rendering branch, and the payload is parsed as a product for the product type.
        CustomContent customContent = (CustomContent) msg.getContent();
        String extra = customContent.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE);
        String content = customContent.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_CONTENT);

        LinearLayout productLayout = holder.getView(R.id.layout_product);

        holder.addOnClickListener(R.id.layout_product);
        // An empty or missing type tag leaves the whole product layout untouched apart from the
        // click registration.
        if (!TextUtils.isEmpty(extra)) {
            View ivPlayIcon = productLayout.findViewById(R.id.iv_play_icon);
            TextView tvUserName = productLayout.findViewById(R.id.tv_user_name);
            TextView tvTitle = productLayout.findViewById(R.id.tv_title);
            TextView tvPot = productLayout.findViewById(R.id.tv_pot);
            TextView tvAuthor = productLayout.findViewById(R.id.tv_author);
            TextView tvContent = productLayout.findViewById(R.id.tv_content);
            TextView tvTypeName = productLayout.findViewById(R.id.tv_type_name);
            ImageView ivProductBg = productLayout.findViewById(R.id.iv_product_bg);
            RecyclerView recyclerView = productLayout.findViewById(R.id.recycler);

            if (ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT.equals(extra)) {
                if (!TextUtils.isEmpty(content)) {
                    // A payload that fails to parse into a product leaves the layout unchanged.
                    ProductUserInfo productUserInfo = JsonParserManager.parserByGson(content, ProductUserInfo.class);
                    if (productUserInfo != null) {
                        AvatarImageView avatarImageView = productLayout.findViewById(R.id.iv_img);
                        avatarImageView.setImageUrlAddV(productUserInfo);
                        if (TextUtils.isEmpty(productUserInfo.getProductContentText())) {
                            tvContent.setVisibility(View.GONE);
                        } else {
                            tvContent.setVisibility(View.VISIBLE);
                            tvContent.setText(productUserInfo.getProductContentText());
                        }
                        // The product file URL field is parsed as a JSON array of strings. The
                        // list may be null when the field is empty, and the branches below check
                        // for that.
                        List<String> imgList = JSON.parseArray(productUserInfo.getProductFileUrl(), String.class);
                        tvTitle.setVisibility(View.GONE);
                        tvPot.setVisibility(View.GONE);
                        tvAuthor.setVisibility(View.GONE);
                        // Product type 4 swaps the single background image for a three-column grid
                        // of every image URL and hides the play icon.
                        if (productUserInfo.getProductType() == 4) {
                            ivPlayIcon.setVisibility(View.GONE);
                            ivProductBg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            // The RecyclerView is reused across binds, so spacing is added only
                            // once. Adding it on every bind would stack the gaps.
                            if (recyclerView.getItemDecorationCount() == 0) {
                                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(mContext, 1), false));
                            }
                            // A new image adapter is created on each bind and receives the parsed
                            // list, which may be null.
                            ProductImageAdapter productImageAdapter = new ProductImageAdapter(mContext);
                            recyclerView.setAdapter(productImageAdapter);
                            productImageAdapter.setList(imgList);
                            tvTypeName.setText("图片作品");
                        } else {
                            ivPlayIcon.setVisibility(View.VISIBLE);
                            ivProductBg.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            // Product type 16 shows the title, dot and author views. It fills the
                            // title, author and background from the article info parsed out of the
                            // target content.
                            if (productUserInfo.getProductType() == 16) {
                                tvTitle.setVisibility(View.VISIBLE);
                                tvPot.setVisibility(View.VISIBLE);
                                tvAuthor.setVisibility(View.VISIBLE);
                                ProductTargetReciteInfo targetReciteInfo = JSON.parseObject(productUserInfo.getProductTargetContent(), ProductTargetReciteInfo.class);
                                if (targetReciteInfo != null && targetReciteInfo.getArticleInfo() != null) {
                                    tvTitle.setText(targetReciteInfo.getArticleInfo().getArticleTitle());
                                    tvAuthor.setText(targetReciteInfo.getArticleInfo().getArticleAuthor());
                                    GlideUtils.load(mContext, targetReciteInfo.getArticleInfo().getArticleBgImage(), ivProductBg);
                                }
                                ivPlayIcon.setBackgroundResource(R.mipmap.home_item_langsong_icon);
                                tvTypeName.setText("朗诵作品");
                            } else {
                                // Other types use the first image URL as the background when the
                                // list has one.
                                if (imgList != null && imgList.size() > 0) {
                                    String url = imgList.get(0);
                                    GlideUtils.load(mContext, url, ivProductBg);
                                }
                                // Type 8 sets the play icon and its label, and type 2 hides the
                                // icon. Any other type sets neither the label nor the icon
                                // resource.
                                if (productUserInfo.getProductType() == 8) {
                                    ivPlayIcon.setBackgroundResource(R.mipmap.home_item_play_icon);
                                    tvTypeName.setText("视频作品");
                                } else if (productUserInfo.getProductType() == 2) {
                                    ivPlayIcon.setVisibility(View.GONE);
                                    tvTypeName.setText("图片作品");
                                }
                            }
                        }
                    }
                }
            } else if (ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_AD_TT.equals(extra)) {
                // The ad branch needs a non-empty payload to bind, but the play icon, background
                // visibility and label are set before that check.
                ivPlayIcon.setVisibility(View.GONE);
                ivProductBg.setVisibility(View.VISIBLE);
                tvTypeName.setText("广告");
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The cached feed ad is looked up by the message id as a string. A missing
                        // ad shows the failure text in the user-name view instead of ad fields.
                        TTFeedAd nativeAd = AdsTTCatch.getInstance().getTTAdById(mContext, "" + msg.getId());
                        if(nativeAd!=null) {
                            // The ad SDK registers the layout before the views are filled, so
                            // clicks on the listed text views count as ad interactions.
                            bindData(productLayout, nativeAd);
                            tvUserName.setText(nativeAd.getTitle());
                            tvTitle.setText(nativeAd.getDescription());
                            tvAuthor.setText(nativeAd.getSource());
                            if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
                                TTImage image = nativeAd.getImageList().get(0);
                                if (image != null && image.isValid()) {
                                    GlideUtils.load(mContext, image.getImageUrl(), ivProductBg);
                                }
                            }
                            if (nativeAd.getIcon() != null) {
                                AvatarImageView avatarImageView = productLayout.findViewById(R.id.iv_img);
                                GlideUtils.loadRound(mContext, nativeAd.getIcon().getImageUrl(), avatarImageView.getImageViewPerson());
                            }
                        }else {
                            tvUserName.setText("加载失败");
                        }
                    }catch (Exception e){
                        // Any exception while binding the ad is printed and swallowed, so the row
                        // keeps whatever fields were set before the throw.
                        e.printStackTrace();
                    }
                }
            } else {
                // A type tag that is neither product nor ad shows a fixed message in the user-name
                // view.
                tvUserName.setText("软件需要升级才可以正常显示");
            }
        }

    }

    /**
     * handle voice message
     */
    public void handleVoiceMsg(Message msg, BaseViewHolder holder, BaseQuickAdapter adapter, int position) {
        // The bubble width grows with the voice duration in seconds along a fixed quadratic.
        // Unread received clips feed the activity's auto-play order.
        VoiceContent voiceContent = (VoiceContent) msg.getContent();
        MessageDirect msgDirect = msg.getDirect();
        int duration = voiceContent.getDuration();
        holder.setText(R.id.jmui_voice_length_tv, duration + mContext.getString(R.string.jmui_symbol_second));

        // At 0 s the width is 75.214 dp. At 60 s it is -144 + 271.56 + 75.214 = 202.774 dp. The
        // curve peaks near 4.526 / 0.08 ≈ 56.6 s, so longer clips get slightly narrower bubbles.
        double widthDp = (-0.04 * duration * duration) + (4.526 * duration) + 75.214;

        DisplayMetrics dm = new DisplayMetrics();
        // The default display's metrics supply the density used to turn dp into pixels.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // widthDp is truncated to whole dp before scaling to pixels. For example, 116.474 becomes
        // 116, and 116 × 3.0 density gives 348 px.
        int width = (int) ((int) widthDp * dm.density);//缩放比,表示该设备上1dp等于多少px

        ((TextView) holder.getView(R.id.jmui_msg_content)).setWidth(width);

        holder.addOnClickListener(R.id.jmui_fail_resend_ib);
        holder.addOnClickListener(R.id.jmui_msg_content);
        holder.addOnLongClickListener(R.id.jmui_msg_content);

        final ImageView sendingIv = (ImageView) holder.getView(R.id.jmui_sending_iv);
        final ImageView voiceIv = (ImageView) holder.getView(R.id.jmui_voice_iv);
        final ImageView voiceUnread = (ImageView) holder.getView(R.id.jmui_read_status_iv);
        final ImageButton resend = (ImageButton) holder.getView(R.id.jmui_fail_resend_ib);
        final TextView sendingTv = (TextView) holder.getView(R.id.text_receipt);
        final TextView nameTv = (TextView) holder.getView(R.id.jmui_display_name_tv);
        if (msgDirect == MessageDirect.send) {
            // A sent voice row always shows the same sending icon, whatever its status.
            voiceIv.setImageResource(R.mipmap.send_3);

            switch (msg.getStatus()) {
                case created:
                    // A created voice row shows the spinner without starting the animation.
                    sendingIv.setVisibility(View.VISIBLE);
                    resend.setVisibility(View.GONE);
                    sendingTv.setVisibility(View.GONE);
                    break;
                case send_going:
                    sendingTextOrVoice(holder, msg);
                    break;
                case send_fail:
                    sendingIv.clearAnimation();
                    sendingIv.setVisibility(View.GONE);
                    sendingTv.setVisibility(View.GONE);
                    resend.setVisibility(View.VISIBLE);
                    break;
                case send_success:
                    sendingIv.clearAnimation();
                    sendingIv.setVisibility(View.GONE);
                    resend.setVisibility(View.GONE);
                    sendingTv.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (msg.getStatus()) {
                case receive_fail:
                    //接收失败
                    voiceIv.setImageResource(R.mipmap.jmui_receive_3);
                    voiceContent.downloadVoiceFile(msg, new DownloadCompletionCallback() {
                        @Override
                        public void onComplete(int i, String s, File file) {
                        }
                    });
                    break;
                case receive_success:
                    //接收成功
                    if (mConv.getType() == ConversationType.group) {
                        nameTv.setVisibility(View.VISIBLE);
                        nameTv.setText(msg.getFromUser().getNickname());
                    }

                    voiceIv.setImageResource(R.mipmap.jmui_receive_3);
                    // A null isRead extra and a false one take the same path. The extra is written
                    // as false and the unread dot is shown.
                    if (msg.getContent().getBooleanExtra("isRead") != null
                            && msg.getContent().getBooleanExtra("isRead")) {
                        if (msg.getContent().getBooleanExtra("isRead")) {
                            voiceUnread.setVisibility(View.GONE);
                        }
                    } else {
                        //更新已读状态
                        mConv.updateMessageExtra(msg, "isRead", false);
                        voiceUnread.setVisibility(View.VISIBLE);
                        // Both branches add the position when it is absent; an empty list always
                        // adds it. addToListAndSort keeps the activity's list of unread voice
                        // positions in order.
                        if (mContext.getIndexList().size() > 0) {
                            if (!mContext.getIndexList().contains(position)) {
                                mContext.addToListAndSort(position);
                            }
                        } else {
                            mContext.addToListAndSort(position);
                        }
                        // When auto-play is on and this row is the next one due, binding it starts
                        // playback, which chains unread clips as they are bound.
                        if (mContext.getNextPlayPosition() == position && mContext.isAutoPlay()) {
                            mContext.playVoice(position, adapter, msg, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void handleVideo(Message msg, BaseViewHolder holder, int position) {
        // Video rows reuse the image row's spinner, progress and resend views, plus a play overlay
        // that is shown only when no upload is running.
        final ImageView picture = (ImageView) holder.getView(R.id.jmui_picture_iv);
        final ImageView sendingIv = (ImageView) holder.getView(R.id.jmui_sending_iv);
        final ImageButton resend = (ImageButton) holder.getView(R.id.jmui_fail_resend_ib);
        final TextView sendingTv = (TextView) holder.getView(R.id.text_receipt);
        final TextView progressTv = (TextView) holder.getView(R.id.jmui_progress_tv);
        final LinearLayout videoPlay = (LinearLayout) holder.getView(R.id.message_item_video_play);

        holder.addOnClickListener(R.id.jmui_picture_iv);
        holder.addOnLongClickListener(R.id.jmui_picture_iv);

        FileContent content= (FileContent) msg.getContent();
        // The thumbnail always comes from the media ID on the server, even for local sends, unlike
        // images, which prefer the local path.
        String path = "https://fmedia.im.jiguang.cn/" + content.getMediaID();
        GlideUtils.load(mContext,path,picture);
        if (msg.getDirect() == MessageDirect.send) {
            switch (msg.getStatus()) {
                // Uploading videos go through sendingImage, so they share its progress text, queue
                // advance and list replacement.
                case send_going:
                    sendingTv.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.GONE);
                    sendingImage(msg, holder);
                    break;
                case send_fail:
                    sendingIv.clearAnimation();
                    sendingIv.setVisibility(View.GONE);
                    picture.setAlpha(1.0f);
                    sendingTv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.GONE);
                    resend.setVisibility(View.VISIBLE);
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                // A created video shows resend in single chats and a still spinner elsewhere, with
                // the play overlay hidden in both.
                case created:
                    videoPlay.setVisibility(View.GONE);
                    sendingTv.setVisibility(View.GONE);
                    if (mUserInfo != null) {
                        sendingIv.setVisibility(View.GONE);
                        resend.setVisibility(View.VISIBLE);
                    } else {
                        sendingIv.setVisibility(View.VISIBLE);
                        resend.setVisibility(View.GONE);
                    }
                    break;
                case send_success:
                    sendingIv.clearAnimation();
                    picture.setAlpha(1.0f);
                    sendingTv.setVisibility(View.VISIBLE);
                    sendingIv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.GONE);
                    resend.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Any other status follows the image queue logic and shares mSendMsgId and the
                    // activity queue, so queued images and videos are sent one at a time in a
                    // single order.
                    picture.setAlpha(0.75f);
                    sendingIv.setVisibility(View.VISIBLE);
                    sendingIv.startAnimation(mSendingAnim);
                    progressTv.setVisibility(View.VISIBLE);
                    videoPlay.setVisibility(View.GONE);
                    progressTv.setText("0%");
                    resend.setVisibility(View.GONE);
                    if (!mContext.getMsgQueue().isEmpty()) {
                        final Message firstMsg = mContext.getMsgQueue().element();
                        if (firstMsg.getId() == msg.getId()) {
                            MessageSendingOptions options = new MessageSendingOptions();
                            options.setNeedReadReceipt(true);
                            JMessageClient.sendMessage(firstMsg, options);
                            mSendMsgId = firstMsg.getId();
                            sendingImage(firstMsg, holder);
                        }
                    }
                    break;
            }
            // The resend click is registered only for sent videos. Received rows never get it.
            holder.addOnClickListener(R.id.jmui_fail_resend_ib);
        } else {
            // Every listed receive status shows the play overlay. Other statuses leave it as the
            // recycled holder had it.
            switch (msg.getStatus()) {
                case receive_success:
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                case receive_fail:
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                case receive_going:
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * handle file message
     */
    public void handleFileMsg(final Message msg, BaseViewHolder holder, final BaseQuickAdapter adapter, final int position) {
        // File rows show the name, the size from the fileSize extra, and an icon picked by the
        // fileType extra. Sent rows track upload progress, and received rows start a download when
        // the load label is tapped.
        final FileContent content = (FileContent) msg.getContent();
        final TextView nameView = (TextView) holder.getView(R.id.jmui_msg_content);
        final TextView sizeView = (TextView) holder.getView(R.id.jmui_send_file_size);
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_document);
        final TextView progressTv = (TextView) holder.getView(R.id.jmui_progress_tv);
        final ImageButton resend = (ImageButton) holder.getView(R.id.jmui_fail_resend_ib);
        final TextView sendingTv = (TextView) holder.getView(R.id.text_receipt);
        final TextView alreadySend = (TextView) holder.getView(R.id.file_already_send);
        final TextView sendFileLoad = (TextView) holder.getView(R.id.jmui_send_file_load);
        final LinearLayout contentLl = (LinearLayout) holder.getView(R.id.jmui_send_file_ll);

        holder.addOnClickListener(R.id.jmui_send_file_ll);
        holder.addOnLongClickListener(R.id.jmui_send_file_ll);

        if (nameView != null) {
            String fileName = content.getFileName();
            nameView.setText(fileName);
        }

        Number size;
        // A missing fileSize extra or size view leaves the size text as the recycled holder had
        // it.
        if ((size = content.getNumberExtra("fileSize")) != null && sizeView != null) {
            sizeView.setText(FileUtils.getFileSize(size));
        }

        //文件类型图片展示
        String extras = content.getStringExtra("fileType");
        // The fileType extra is matched against fixed lowercase extension lists, so "MP4" or a
        // null extra falls through to the generic icon.
        Drawable fileImage;
        Resources resources = mContext.getResources();
        if (extras != null && (extras.equals("mp4") || extras.equals("mov") || extras.equals("rm")
                || extras.equals("rmvb") || extras.equals("wmv") || extras.equals("avi")
                || extras.equals("3gp") || extras.equals("mkv"))) {
            fileImage = resources.getDrawable(R.mipmap.jmui_video);
        } else if (extras != null && (extras.equals("wav") || extras.equals("mp3")
                || extras.equals("wma") || extras.equals("midi"))) {
            fileImage = resources.getDrawable(R.mipmap.jmui_audio);
        } else if (extras != null && (extras.equals("ppt") || extras.equals("pptx") || extras.equals("doc")
                || extras.equals("docx") || extras.equals("pdf") || extras.equals("xls")
                || extras.equals("xlsx") || extras.equals("txt") || extras.equals("wps"))) {
            fileImage = resources.getDrawable(R.mipmap.jmui_document);
        } else if (extras != null && (extras.equals("jpeg") || extras.equals("jpg") || extras.equals("png")
                || extras.equals("bmp") || extras.equals("gif"))) {
            fileImage = resources.getDrawable(R.mipmap.image_file);
        } else {
            fileImage = resources.getDrawable(R.mipmap.jmui_other);
        }
        // The cast assumes each chosen mipmap decodes to a BitmapDrawable. The bitmap is then set
        // directly on the icon view.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) fileImage;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (msg.getDirect() == MessageDirect.send) {
            switch (msg.getStatus()) {
                case created:
                    // Progress is first shown at 0%. Single chats then swap it for the resend
                    // button, and other conversations keep the progress.
                    progressTv.setVisibility(View.VISIBLE);
                    progressTv.setText("0%");
                    resend.setVisibility(View.GONE);
                    sendingTv.setVisibility(View.GONE);
                    if (mUserInfo != null) {
                        progressTv.setVisibility(View.GONE);
                        resend.setVisibility(View.VISIBLE);
                    } else {
                        progressTv.setVisibility(View.VISIBLE);
                        progressTv.setText("0%");
                        resend.setVisibility(View.GONE);
                    }
                    break;
                case send_going:
                    sendingTv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.VISIBLE);
                    resend.setVisibility(View.GONE);
                    // As with images, the progress and completion callbacks are attached only when
                    // the message has none. They update the views captured on this bind.
                    if (!msg.isContentUploadProgressCallbackExists()) {
                        msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                            @Override
                            public void onProgressUpdate(double progress) {
                                String percent = (int) (progress * 100) + "%";
                                progressTv.setText(percent);
                            }
                        });
                    }
                    if (!msg.isSendCompleteCallbackExists()) {
                        msg.setOnSendCompleteCallback(new BasicCallback() {
                            @Override
                            public void gotResult(final int responseCode, String responseDesc) {
                                // Any result restores the send background and hides the progress.
                                // Response code 803008 adds the blackList hint message, and other
                                // non-zero codes show resend.
                                contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_send_bg));
                                progressTv.setVisibility(View.GONE);
                                if (responseCode == 803008) {
                                    CustomContent blackListHintContent = new CustomContent();
                                    blackListHintContent.setBooleanValue("blackList", true);
                                    Message blackListHintMsg = mConv.createSendMessage(blackListHintContent);
                                    mContext.addMsgToList(blackListHintMsg);
                                } else if (responseCode != 0) {
                                    resend.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    break;
                case send_fail:
                    // A failed send reuses the already-sent label to show the failure text next to
                    // the resend button.
                    alreadySend.setVisibility(View.VISIBLE);
                    alreadySend.setText("发送失败");
                    sendingTv.setVisibility(View.GONE);
                    contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_send_bg));
                    progressTv.setVisibility(View.GONE);
                    resend.setVisibility(View.VISIBLE);
                    break;
                case send_success:
                    // The already-sent label is made visible here without setting its text, so it
                    // shows the text from the layout or from an earlier bind.
                    sendingTv.setVisibility(View.VISIBLE);
                    contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_send_bg));
                    alreadySend.setVisibility(View.VISIBLE);
                    progressTv.setVisibility(View.GONE);
                    resend.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (msg.getStatus()) {
                case receive_fail:
                    // A failed receive shows the not-downloaded label on the normal receive
                    // background.
                    progressTv.setVisibility(View.GONE);
                    contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                    sendFileLoad.setText("未下载");
                    break;
                case receive_going:
                    // While downloading, the bubble gets the translucent colour and the load label
                    // is cleared.
                    contentLl.setBackgroundColor(Color.parseColor("#86222222"));
                    progressTv.setVisibility(View.VISIBLE);
                    sendFileLoad.setText("");
                    if (!msg.isContentDownloadProgressCallbackExists()) {
                        msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                            @Override
                            public void onProgressUpdate(double progress) {
                                // Below 1.0 the truncated percentage is shown, for example 0.5
                                // shows "50%". At 1.0 or more the progress is hidden and the
                                // receive background is restored.
                                if (progress < 1.0) {
                                    String percent = (int) (progress * 100) + "%";
                                    progressTv.setText(percent);
                                } else {
                                    progressTv.setVisibility(View.GONE);
                                    contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_receive_bg));
                                }
                            }
                        });
                    }
                    break;
                case receive_success:
                    progressTv.setVisibility(View.GONE);
                    contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_receive_bg));
                    // Chatroom messages never get the downloaded label on success.
                    if (mConv.getType() != ConversationType.chatroom) {
                        sendFileLoad.setText("已下载");
                    }
                    break;
            }
        }
        // The load label's listener is replaced on every bind, so a tap uses the message, adapter
        // and position of the latest bind.
        if (sendFileLoad != null) {
            sendFileLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msg.getDirect() == MessageDirect.send) {
                        // On a sent file, the tap opens the activity's resend dialog for this
                        // message and position.
                        mContext.showResendDialog(adapter, msg, position);
                    } else {
                        // On a received file, the tap starts a download and shows the translucent
                        // background at 0%.
                        contentLl.setBackgroundColor(Color.parseColor("#86222222"));
                        progressTv.setText("0%");
                        progressTv.setVisibility(View.VISIBLE);
                        // The progress callback is attached only when none exists. A callback
                        // attached earlier by receive_going keeps its own views and its
                        // hide-at-completion behaviour.
                        if (!msg.isContentDownloadProgressCallbackExists()) {
                            msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                                @Override
                                public void onProgressUpdate(double progress) {
                                    String percent = (int) (progress * 100) + "%";
                                    progressTv.setText(percent);
                                }
                            });
                        }
                        content.downloadFile(msg, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete(int status, String s, File file) {
                                // Completion always hides the progress and restores the
                                // background. A non-zero status resets the label to not-downloaded
                                // and shows a failure toast; zero shows a success toast.
                                progressTv.setVisibility(View.GONE);
                                contentLl.setBackground(mContext.getResources().getDrawable(R.drawable.jmui_msg_receive_bg));
                                if (status != 0) {
                                    sendFileLoad.setText("未下载");
                                    ToastUtil.show("下载失败");
                                } else {
                                    ToastUtil.show("下载成功");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Registers the product layout with the ad SDK as both the container and the only entry in the
     * views list. The user-name, title, author and type-name text views are passed as the
     * clickable views. The listener's three methods contain no code.
     */
    private static void bindData(ViewGroup rootViewGroup, TTFeedAd nativeAd) {
        List<View> views = new ArrayList<>();
        views.add(rootViewGroup); // 根View

        // 可点击的view列表
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(rootViewGroup.findViewById(R.id.tv_user_name));
        clickViewList.add(rootViewGroup.findViewById(R.id.tv_title));
        clickViewList.add(rootViewGroup.findViewById(R.id.tv_author));
        clickViewList.add(rootViewGroup.findViewById(R.id.tv_type_name));

        nativeAd.registerViewForInteraction(rootViewGroup, views, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });
    }
}
