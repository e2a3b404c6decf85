/*
 * Drives group creation end to end through the in-process IM server. A user is registered and
 * logged in, then the create screen is filled in and confirmed. The test checks three things: the
 * next started screen is the chat for the new group, the server holds the typed name under that
 * group id, and tapping the first row of the group list opens the same id.
 */
package com.renledex.xunyuan.chat.group;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;

import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    @Test
    public void createdGroupOpensItsChatAndListsInMyGroups() {
        // Clears users, groups, rooms, messages and receivers left by earlier tests, so the group
        // created here is the only one the list can show at position 0.
        IMServer.reset();
        IMServer.registerUser("xy_1", "c1a9", "老王");
        JMessageClient.login("xy_1", "c1a9", null);
        // Login results and IM events come back through posts to the main looper; idling runs them
        // before the next step reads any state.
        shadowOf(getMainLooper()).idle();

        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_group_name)).setText("周末爬山");
        activity.findViewById(R.id.tv_button_ok).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        long groupId = chat.getLongExtra("groupId", 0);
        assertEquals("周末爬山", IMServer.getGroup(groupId).getGroupName());

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = groups.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(groupId, shadowOf(groups).getNextStartedActivity().getLongExtra("groupId", 0));
    }
}
