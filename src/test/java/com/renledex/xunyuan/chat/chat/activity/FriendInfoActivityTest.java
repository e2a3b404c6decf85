package com.renledex.xunyuan.chat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {

    @Test
    public void profileShowsTheUserAndStartsAChat() {
        IMServer.reset();
        IMServer.registerUser("me", "p", "我");
        IMServer.registerUser("ta", "p", "她");
        JMessageClient.login("me", "p", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FriendInfoActivity.startActivity(host, "ta");
        FriendInfoActivity a = Robolectric.buildActivity(FriendInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("她", a.mtextView_user_name.getText().toString());

        a.findViewById(R.id.rl_user_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta", chat.getStringExtra("targetId"));
        assertTrue(a.isFinishing());
    }
}
