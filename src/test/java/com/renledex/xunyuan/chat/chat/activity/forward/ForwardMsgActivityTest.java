/*
 * Checks forwarding of a custom message. A conversation with xy_2 is created by sending one text,
 * and the content to forward is placed in the static JGApplication.customContent.
 * ForwardMsgActivity, started with PARAM_FROM_TYPE 1, lists the conversations. Tapping the first
 * one must deliver the custom content to xy_2 and close the page.
 */
package com.renledex.xunyuan.chat.chat.activity.forward;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.app.JGApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardMsgActivityTest {

    @Test
    public void customContentGoesToChosenConversation() {
        IMServer.reset();
        IMServer.registerUser("xy_1", "c1a9", "老王");
        IMServer.registerUser("xy_2", "c2b8", "小雨");
        JMessageClient.login("xy_1", "c1a9", null);
        shadowOf(getMainLooper()).idle();
        Conversation conv = Conversation.createSingleConversation("xy_2", null);
        // Sending one message makes the conversation exist, so that it is listed at position 0 of
        // the forward list.
        JMessageClient.sendMessage(conv.createSendMessage(new TextContent("你好")));
        // The content travels through a static field, so it stays set in the process after this
        // test ends.
        JGApplication.customContent = new CustomContent();
        JGApplication.customContent.setStringExtra("type", "product");

        Intent intent = new Intent().putExtra("PARAM_FROM_TYPE", 1);
        ForwardMsgActivity activity = Robolectric.buildActivity(ForwardMsgActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();

        // The check runs as xy_2, so the latest message is read from the recipient's side of the
        // conversation with xy_1.
        IMServer.runAs("xy_2", () -> assertEquals("product", JMessageClient.getSingleConversation("xy_1")
                .getLatestMessage().getContent().getStringExtra("type")));
        assertEquals(true, activity.isFinishing());
    }
}
