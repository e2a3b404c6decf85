/*
 * Checks that the contacts page lists the logged-in user's IM friends and opens a friend's
 * profile. The test sets up IMServer with two users and makes them friends: xy_5 sends an
 * invitation and xy_1 accepts it. It then logs the IM client in as xy_1, opens ContactsActivity
 * through ProxyActivityManager and clicks its only row.
 */
package com.renledex.xunyuan.activity.main.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Test
    public void listsTheFriendsAndOpensOne() {
        IMServer.reset();
        TestServer.login(1);
        IMServer.registerUser("xy_1", "c1a9", "管理员小李");
        IMServer.registerUser("xy_5", "c5e5", "大鹏");
        // The invitation is sent while acting as xy_5, so xy_1 is the one who accepts it on the
        // next line.
        IMServer.runAs("xy_5", () -> ContactManager.sendInvitationRequest("xy_1", null, "你好", null));
        IMServer.acceptInvitation("xy_1", "xy_5");
        JMessageClient.login("xy_1", "c1a9", null);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains the main looper so callbacks from the IM login have run before the page loads.
        shadowOf(Looper.getMainLooper()).idle();

        ProxyActivityManager.getInstance().startActivity(caller, ContactsActivity.class);
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits for both the one friend in the adapter
        // and a child view.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened for the friend's IM user name, passed as targetId.
        assertEquals("xy_5", profile.getStringExtra("targetId"));
    }
}
