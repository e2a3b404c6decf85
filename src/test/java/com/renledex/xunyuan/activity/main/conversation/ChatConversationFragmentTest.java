/*
 * Exercises the conversation tab of MainActivity against IMServer: which conversations it lists
 * and in what order, unread counts, the badge, pinning, deleting and drafts, and how it starts
 * chats and group joins. setUp resets the IM and logs seeded user 1 into both the app and the IM,
 * then registers three peers. sendFrom() sends messages to xy_1 while acting as another user.
 * openTab() must run before rows(), row() and menu(), since it sets the fields they read. Rows are
 * read from the adapter's data, so order assertions see adapter order, not screen layout.
 */
package com.renledex.xunyuan.activity.main.conversation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.chat.add.verification.VerificationGroupActivity;
import com.renledex.xunyuan.chat.group.CreateGroupActivity;
import com.renledex.xunyuan.chat.entity.Event;
import com.renledex.xunyuan.chat.entity.EventType;
import com.renledex.xunyuan.manager.net.ChatUserNetController;
import com.renledex.xunyuan.view.editpop.HomePopData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation tab of MainActivity, after the IM login of seeded user 1 (chat name xy_1).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationFragmentTest {
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /**
     * Set by openTab(); rows(), row() and menu() read its mRecyclerView, so they cannot run until
     * the tab has been opened.
     */
    private ChatConversationFragment mFragment;

    @Before
    public void setUp() {
        IMServer.reset();
        loginChat(1);
        IMServer.registerUser("xy_2", "c2b8", "小雨");
        IMServer.registerUser("xy_3", "c3c7", "阿杰");
        IMServer.registerUser("xy_5", "c5e5", "晓晓");
    }

    /** Logs the seeded user in to the app and, through the server, to the IM. */
    private static void loginChat(int userId) {
        TestServer.login(userId);
        // A one-element array lets the anonymous listener set a flag the waiting lambda can read.
        // Only the success callback sets it, so the wait ends only on a successful IM login.
        final boolean[] logined = {false};
        ChatUserNetController.getInstance().excuteLoginJiguang(userId, new ChatUserNetController.ChatUserInfoNetListener() {
            @Override
            public void onGetChatUserInfoSuccess() {
                logined[0] = true;
            }

            @Override
            public void onGetChatUserInfoError(String errorMsg) {
            }

            @Override
            public void onGetChatUserInfoSuccess(ChatUserInfo chatUserInfo) {
            }
        });
        TestServer.waitFor(() -> logined[0]);
    }

    private void sendFrom(String user, String text) {
        // The message goes from user to xy_1, so it lands in the logged-in user's conversation
        // with that user.
        IMServer.runAs(user, () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("xy_1", null).createSendMessage(new TextContent(text))));
        // Drains the main looper so the list update posted for the message has run.
        shadowOf(getMainLooper()).idle();
        try {
            // The 3 ms pause keeps consecutive messages from sharing a millisecond timestamp, so
            // the newest-first order asserted in the tests is fixed.
            Thread.sleep(3);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void openTab() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        mActivity.findViewById(R.id.tab_conversation).performClick();
        // Picks the ChatConversationFragment from the activity's fragments, which the tab click
        // has added.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatConversationFragment) {
                mFragment = (ChatConversationFragment) f;
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private List<String> rows() {
        List<String> ids = new ArrayList<>();
        // Returns target ids in adapter order; for a chat room the target id is the room id, which
        // is why the first test compares against it.
        for (Conversation c : ((ChatConversationAdapter) mFragment.mRecyclerView.getAdapter()).getData()) {
            ids.add(c.getTargetId());
        }
        return ids;
    }

    private View row(int position) {
        // Drains the main looper first so pending list updates are bound before the holder is
        // looked up.
        shadowOf(getMainLooper()).idle();
        return mFragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row and clicks the menu entry (0 = pin or unpin, 1 = delete). */
    private void menu(int position, int entry) {
        row(position).performLongClick();
        // The long press shows a popup window whose content is a LinearLayout; its children are
        // the menu entries in order.
        LinearLayout menu = (LinearLayout) shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(entry).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void receivedMessageShowsWithUnreadCountAndTabBadge() {
        // A chat room created before the tab opens is the only row at first.
        long room = IMServer.createChatRoom("寻缘广场");
        openTab();
        assertEquals("[" + room + "]", rows().toString());
        sendFrom("xy_2", "你好");
        sendFrom("xy_2", "在吗");
        // The new single conversation with xy_2 goes above the room. Its row shows 2 unread and
        // the latest text, and the tab badge shows the same total.
        assertEquals("[xy_2, " + room + "]", rows().toString());
        assertEquals("2", ((TextView) row(0).findViewById(R.id.tv_conv_unread)).getText().toString());
        assertEquals("在吗", ((TextView) row(0).findViewById(R.id.tv_conv_content)).getText().toString());
        TextView badge = mActivity.findViewById(R.id.tv_conversation_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        row(0).performClick();
        Intent chat = shadowOf(mActivity).getNextStartedActivity();
        // The chat screen is compared by its class name string, with targetId naming the peer.
        assertEquals("com.renledex.xunyuan.chat.chat.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals("xy_2", chat.getStringExtra("targetId"));
    }

    @Test
    public void groupCreatedFromTheMenuIsRecordedAndJoinable() {
        openTab();
        // Calls the fragment's popup-menu handler directly with the create-group action instead of
        // opening the menu.
        mFragment.onEditItemClick(null, 0, HomePopData.ACTION_CHAT_CREATE_GROUP, null);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edit_group_name)).setText("周末读书会");
        create.findViewById(R.id.tv_button_ok).performClick();
        TestServer.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new group's id comes from the screen started after creation; it is 0 if the extra is
        // missing.
        long groupId = shadowOf(create).getNextStartedActivity().getLongExtra("groupId", 0);

        // another user applies to join it
        loginChat(5);
        // loginChat(5) has switched both the app and the IM to user 5, so the join request comes
        // from a user other than the creator.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, VerificationGroupActivity.class, groupId);
        NormalActivity apply = Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        apply.findViewById(R.id.tv_button_ok).performClick();
        // Waits for any toast starting with the join prefix, so either outcome ends the wait; the
        // exact success text is asserted next.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("加入群"));
        assertEquals("加入群成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badgeCountsFromTheStartOnTheHomeTab() {
        // The conversation tab is never clicked here, so the badge must be counted while the home
        // tab is selected.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sendFrom("xy_2", "你好");
        sendFrom("xy_2", "在吗");
        TextView badge = mActivity.findViewById(R.id.tv_conversation_unread);
        assertTrue(mActivity.findViewById(R.id.tab_home).isSelected());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void sortedByLastMessagePinnedFirstDeleteAndDraft() {
        sendFrom("xy_2", "一");
        sendFrom("xy_3", "二");
        sendFrom("xy_5", "三");
        openTab();
        // Newest message first: xy_5 sent last and xy_2 first.
        assertEquals("[xy_5, xy_3, xy_2]", rows().toString());

        menu(2, 0); // pin xy_2
        // Pinning moves xy_2 from the bottom to the top regardless of message time.
        assertEquals("[xy_2, xy_5, xy_3]", rows().toString());
        // A newer message reorders only the unpinned rows: xy_3 moves above xy_5 but stays below
        // the pinned xy_2.
        sendFrom("xy_3", "四");
        assertEquals("[xy_2, xy_3, xy_5]", rows().toString());

        menu(0, 0); // unpin xy_2
        // Once unpinned, xy_2 falls back to its place by last message, which is the oldest.
        assertEquals("[xy_3, xy_5, xy_2]", rows().toString());

        menu(2, 1); // delete xy_2
        assertEquals("[xy_3, xy_5]", rows().toString());
        // Deleting from the menu removes the conversation from the IM client as well, not only
        // from the list.
        assertNull(JMessageClient.getSingleConversation("xy_2"));

        Conversation xy5 = JMessageClient.getSingleConversation("xy_5");
        // A draft event for xy_5 moves it above xy_3 and replaces its preview with the draft text
        // behind a [草稿] prefix.
        EventBus.getDefault().post(new Event.Builder().setType(EventType.draft).setConversation(xy5).setDraft("草稿内容").build());
        assertEquals("[xy_5, xy_3]", rows().toString());
        assertEquals("[草稿] 草稿内容", ((TextView) row(0).findViewById(R.id.tv_conv_content)).getText().toString());
    }

    @Test
    public void messageFromTheImThreadIsListedOnTheMainThread() throws InterruptedException {
        openTab();
        Throwable[] error = new Throwable[1];
        // Sends the message from a separate thread. Any throwable is stored and asserted null
        // after join, since an exception inside the thread would otherwise not fail the test.
        Thread im = new Thread(() -> {
            try {
                IMServer.runAs("xy_2", () -> JMessageClient.sendMessage(
                        Conversation.createSingleConversation("xy_1", null).createSendMessage(new TextContent("你好"))));
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        im.start();
        im.join();
        // The list change reaches the main thread only as posted work, so the looper is drained
        // before rows are read.
        shadowOf(getMainLooper()).idle();
        assertNull(error[0]);
        assertEquals("[xy_2]", rows().toString());
    }

    @Test
    public void destroyedTabLeavesTheEventBus() {
        openTab();
        mController.pause().stop().destroy();
        // After destroy, the fragment must no longer be subscribed to the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(mFragment));
    }
}
