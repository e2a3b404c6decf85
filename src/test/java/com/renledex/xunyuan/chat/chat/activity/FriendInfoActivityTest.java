/*
 * Drives the friend profile page from three entry points: a direct start, a tap on a chat avatar,
 * and the top-right popup menu. befriend builds a shared setup in which xy_1 is logged in and xy_5
 * is a friend. sendFromFriend posts a message as xy_5, so the effect of blacklisting can be read
 * from its send status, and menu picks a popup entry by its label. Each step drains the main
 * looper so that queued callbacks settle before the next assertion.
 */
package com.renledex.xunyuan.chat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.chat.chat.chat.ChatMultipleQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {

    @Test
    public void profileShowsTheUserAndStartsAChat() {
        IMServer.reset();
        IMServer.registerUser("me", "p", "我");
        IMServer.registerUser("ta", "p", "她");
        // Logging in before any activity exists means the profile page finds a current user as
        // soon as it is created.
        JMessageClient.login("me", "p", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FriendInfoActivity.startActivity(host, "ta");
        // The profile is built from the intent the static starter sent, so it gets exactly the
        // extras the app would pass.
        FriendInfoActivity a = Robolectric.buildActivity(FriendInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("她", a.mtextView_user_name.getText().toString());

        a.findViewById(R.id.rl_user_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the viewed user through the targetId extra, and the profile
        // closes once the chat starts.
        assertEquals("ta", chat.getStringExtra("targetId"));
        assertTrue(a.isFinishing());
    }

    /** The admin xy_1 is logged in to the app and the IM service; xy_5 is a friend of xy_1. */
    private static Activity befriend() {
        IMServer.reset();
        TestServer.login(1);
        IMServer.registerUser("xy_1", "c1a9", "管理员小李");
        IMServer.registerUser("xy_5", "c5e5", "小雨");
        // The invitation is sent with xy_5 as the current user and then accepted for xy_1, so the
        // two are friends before xy_1 logs in.
        IMServer.runAs("xy_5", () -> ContactManager.sendInvitationRequest("xy_1", null, "你好", null));
        IMServer.acceptInvitation("xy_1", "xy_5");
        JMessageClient.login("xy_1", "c1a9", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * The one-element array carries the sent message out of the lambda so the caller can read its
     * status; reusing the same array means each call overwrites slot 0.
     */
    private static void sendFromFriend(Message[] sent) {
        IMServer.runAs("xy_5", () -> {
            sent[0] = Conversation.createSingleConversation("xy_1", null).createSendMessage(new TextContent("在吗"));
            JMessageClient.sendMessage(sent[0]);
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(FriendInfoActivity a, String entry) {
        a.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entries are read from the most recent popup window, so the click just above must be
        // what opened it. Every child whose text equals the label is clicked, and nothing is
        // clicked if the label is absent.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (entry.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remarkShowsOnProfileAndRenamesTheChat() {
        Activity host = befriend();
        sendFromFriend(new Message[1]);
        // The chat is opened with one received message, so row 0 holds xy_5's avatar to tap.
        ChatActivity.startActivityUser(host, "xy_5", IMServer.APP_KEY, "小雨", null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView creates no row views until it is measured and laid out, so this comes
        // before asking the adapter for row 0's avatar.
        chat.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chat.mRecyclerView.layout(0, 0, 480, 800);
        ((ChatMultipleQuickAdapter) chat.mRecyclerView.getAdapter()).getViewByPosition(0, R.id.jmui_avatar_iv).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        FriendInfoActivity a = Robolectric.buildActivity(FriendInfoActivity.class, profile).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.rl_set_remark).performClick();
        // The remark editor is not built; its answer is simulated by returning RESULT_OK with a
        // content extra that holds the new remark.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("content", "老同学"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the remark is set, the main name line shows the remark and the nickname line keeps
        // the original name.
        assertEquals("老同学", a.mtextView_user_name.getText().toString());
        assertEquals("昵称：小雨", a.textView_user_nike_name.getText().toString());

        a.onBackPressed();
        // Going back leaves a result on the profile, which is handed to the chat so that the chat
        // title shows the remark.
        shadowOf(chat).receiveResult(profile, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("老同学", ((TextView) chat.findViewById(R.id.jmui_title)).getText().toString());
    }

    @Test
    public void blacklistThenDeleteFriend() {
        Activity host = befriend();
        FriendInfoActivity.startActivity(host, "xy_5");
        FriendInfoActivity a = Robolectric.buildActivity(FriendInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // While xy_5 is on xy_1's blacklist, xy_5's message is expected to fail; after removal,
        // the same send succeeds.
        menu(a, "加入黑名单");
        Message[] sent = new Message[1];
        sendFromFriend(sent);
        assertEquals(MessageStatus.send_fail, sent[0].getStatus());
        menu(a, "移出黑名单");
        sendFromFriend(sent);
        assertEquals(MessageStatus.send_success, sent[0].getStatus());

        menu(a, "删除好友");
        // Deleting the friend closes the profile, ends the friendship, and removes the single
        // conversation with xy_5.
        assertTrue(a.isFinishing());
        assertFalse(IMServer.isFriend("xy_5"));
        assertNull(JMessageClient.getSingleConversation("xy_5", IMServer.APP_KEY));
    }
}
