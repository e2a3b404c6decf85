/*
 * Checks where each row of MainActivity's discover tab leads, both logged out and logged in.
 * openDiscoverTab() builds MainActivity, clicks the discover tab and asserts that the main
 * container now holds FindFragment. next() clicks a row and reports the screen it started. For
 * NormalActivity it reports the class in the PARAM_PROXY_CLASS extra, so proxied and direct
 * screens compare by the same name. Logged out, the fate and chat-room rows lead to LoginActivity
 * while the timeline opens; logged in, the tab also shows MatchmakerDialog.
 */
package com.renledex.xunyuan.activity.main.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.contact.ContactsActivity;
import com.renledex.xunyuan.activity.main.fate.FateActivity;
import com.renledex.xunyuan.activity.main.line.TimeLineActivity;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.chat.group.GroupActivity;

import cn.jpush.im.android.api.IMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private static MainActivity openDiscoverTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_find).performClick();
        // Drains the main looper so the fragment transaction from the tab click has run before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FindFragment);
        return activity;
    }

    private static String next(MainActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Each call takes the oldest recorded start off the queue. Earlier starts must therefore
        // be consumed first, as the first test does with the tab's own login request.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String name = intent.getComponent().getClassName();
        return NormalActivity.class.getName().equals(name) ? intent.getStringExtra(NormalActivity.PARAM_PROXY_CLASS) : name;
    }

    @Test
    public void loggedOutRowsAskForLoginButTheTimelineOpens() {
        // Starts the server and logs out so the tab sees no account.
        TestServer.start();
        AppAcountCache.logout();
        MainActivity activity = openDiscoverTab();
        // the tab's first load asks for login instead of offering the matchmaker
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(LoginActivity.class.getName(), next(activity, R.id.rl_find_yun));
        assertEquals(LoginActivity.class.getName(), next(activity, R.id.rl_chat_room));
        // The timeline opens without an account, unlike the two rows above.
        assertEquals(TimeLineActivity.class.getName(), next(activity, R.id.rl_action_line));
    }

    @Test
    public void loggedInRowsOpenTheirScreens() {
        TestServer.login(1);
        MainActivity activity = openDiscoverTab();
        // the matchmaker offer opens with the tab
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchmakerDialog);

        // Logged in, each row opens its own screen instead of LoginActivity.
        assertEquals(FateActivity.class.getName(), next(activity, R.id.rl_find_yun));
        assertEquals(GroupActivity.class.getName(), next(activity, R.id.rl_chat_room));
        assertEquals(ContactsActivity.class.getName(), next(activity, R.id.rl_chat_friend));
        // the robot's profile (its IM account, which the backend registers; other tests reset the IM)
        IMServer.registerUser("xunyuan_name_chat_robot", "", "寻缘机器人");
        // The robot row starts FriendInfoActivity directly, which is built from that intent. Its
        // name view fills only once the profile arrives, hence the wait.
        activity.findViewById(R.id.rl_robot_chat).performClick();
        FriendInfoActivity robot = Robolectric.buildActivity(FriendInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = robot.findViewById(R.id.textView_user_name);
        // contentEquals compares against the CharSequence that getText returns without converting
        // it to a String first.
        TestServer.waitFor(() -> "寻缘机器人".contentEquals(name.getText()));
    }
}
