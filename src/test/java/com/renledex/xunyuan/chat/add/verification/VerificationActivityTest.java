/*
 * Exercises the friend request page, which NormalActivity hosts as a proxy page, against
 * TestServer for the app account and IMServer for the chat service. loginChat and open are shared
 * helpers that the group verification test also uses. Normally loginChat runs before the page
 * opens, but the late-login case opens the page first and logs in afterwards. The tests cover
 * spending one point per request, being sent to the web page when points fall short, and saving
 * the request entry locally.
 */
package com.renledex.xunyuan.chat.add.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.chat.database.FriendRecommendEntry;
import com.renledex.xunyuan.chat.database.UserEntry;
import com.renledex.xunyuan.manager.net.ChatUserNetController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    /** Logs the seeded user in to the app and, through the server, to the IM stand-in. */
    static void loginChat(int userId) {
        // Resetting first keeps users, groups and invitations from an earlier test from leaking
        // in, so the registrations each test makes afterwards land on a clean server.
        IMServer.reset();
        TestServer.login(userId);
        // The listener callbacks are empty because this helper detects completion by polling the
        // client state below, not through the listener.
        ChatUserNetController.getInstance().excuteLoginJiguang(userId, new ChatUserNetController.ChatUserInfoNetListener() {
            @Override
            public void onGetChatUserInfoSuccess() {
            }

            @Override
            public void onGetChatUserInfoSuccess(ChatUserInfo info) {
            }

            @Override
            public void onGetChatUserInfoError(String msg) {
            }
        });
        // The helper returns only once the IM client reports a current user, so callers can rely
        // on being logged in.
        TestServer.waitFor(() -> JMessageClient.getMyInfo() != null);
    }

    /** Starts the proxy page the way the app does and builds its host from the started intent. */
    static NormalActivity open(Class<?> page, Object extra) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A String extra is treated as a user id and anything else is cast to Long, so passing the
        // Integer 1001 instead of 1001L throws ClassCastException.
        if (extra instanceof String) {
            ProxyActivityManager.startActivity(caller, page, (String) extra);
        } else {
            ProxyActivityManager.startActivity(caller, page, (Long) extra);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The started intent names the page class for the proxy host, so building NormalActivity
        // from it reproduces how the app launches the page.
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        TestServer.waitFor(() -> true);
        return activity;
    }

    @Test
    public void requestWithPointsSendsInvitationAndTakesAPoint() {
        loginChat(2);
        IMServer.registerUser("xy_5", "c5e5", "小雨");
        // The balance is read before the request so the check below can expect exactly one point
        // less, for example 5 before and 4 after.
        int points = AppAcountCache.getLoginUserIntegral();
        NormalActivity activity = open(VerificationActivity.class, "xy_5");
        ((EditText) activity.findViewById(R.id.edit_text_result)).setText("我是小张，想认识你");
        activity.findViewById(R.id.tv_button_ok).performClick();

        // The page closing and the deduction are polled together because both can complete after
        // the click returns.
        TestServer.waitFor(() -> activity.isFinishing() && AppAcountCache.getLoginUserIntegral() == points - 1);
        // Invitations are looked up by recipient and then by sender, and xy_2 is the account
        // logged in as id 2.
        assertEquals("我是小张，想认识你", IMServer.getInvitations("xy_5").get("xy_2"));
        FriendRecommendEntry entry = FriendRecommendEntry.getEntry(UserEntry.getUser("xy_2", IMServer.APP_KEY), "xy_5", IMServer.APP_KEY);
        assertNotNull(entry);
        assertEquals("我是小张，想认识你", entry.reason);
    }

    @Test
    public void requestWithoutPointsOpensPointsPage() {
        loginChat(3);
        IMServer.registerUser("xy_5", "c5e5", "小雨");
        // With the cached balance forced to 1, the click is expected to open the points web page
        // instead of sending anything.
        AppAcountCache.getUserInfo().userIntegral = 1;
        NormalActivity activity = open(VerificationActivity.class, "xy_5");
        activity.findViewById(R.id.tv_button_ok).performClick();

        // Nothing reaches the IM server and the request page stays open.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(IMServer.getInvitations("xy_5").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requestSentAfterALateChatLoginIsSaved() {
        // Only the app login happens before the page opens and the IM login follows, so the page
        // is created while the chat client has no user yet.
        IMServer.reset();
        TestServer.login(2);
        NormalActivity activity = open(VerificationActivity.class, "xy_5");
        loginChat(2);
        IMServer.registerUser("xy_5", "c5e5", "小雨");
        activity.findViewById(R.id.tv_button_ok).performClick();

        // Finishing marks the completed send, and the saved entry is then looked up under xy_2 and
        // the IM app key.
        TestServer.waitFor(activity::isFinishing);
        assertNotNull(FriendRecommendEntry.getEntry(UserEntry.getUser("xy_2", IMServer.APP_KEY), "xy_5", IMServer.APP_KEY));
    }
}
