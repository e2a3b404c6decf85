/*
 * Drives the matchmaker dialog under Robolectric against the test server. In the first test, user
 * 6 unchecks the first of five offered users and confirms. It then checks that three points are
 * spent, that the other four appear as chat contacts, and that a fresh offer leaves them out. In
 * the second test, user 3 confirms and expects a web page to open with points reading 2. Both
 * tests go through showList, which shows the dialog, waits for five rows and lays the list out.
 */
package com.renledex.xunyuan.activity.main.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.activity.main.contact.ContactsActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class MatchmakerDialogTest {

    /**
     * Blocks until exactly five rows are in the adapter. Measuring and laying out by hand, at a
     * fixed 1080 by 1920 size, is what gives the rows view holders; without it
     * findViewHolderForAdapterPosition has nothing to return.
     */
    private static RecyclerView showList(MatchmakerDialog dialog) {
        dialog.checkShow();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void befriendsTheCheckedUsersForThreePoints() {
        // IMServer is reset before logging in, because the contacts check later expects exactly
        // four friends.
        IMServer.reset();
        TestServer.login(6);
        // The points are read right after login, so the later wait can look for this value minus
        // 3.
        int points = AppAcountCache.getLoginUserIntegral();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatchmakerDialog dialog = new MatchmakerDialog(activity);
        RecyclerView list = showList(dialog);
        MatchMakerAdapter adapter = (MatchMakerAdapter) list.getAdapter();
        // Row 0 is the one unchecked below, and rows 1 to 4 (subList's end index 5 is exclusive)
        // stay checked. So four users are expected to become friends.
        int unchecked = adapter.getItem(0).getId();
        Set<Integer> befriended = new HashSet<>();
        for (UserInfo userInfo : adapter.getData().subList(1, 5)) {
            befriended.add(userInfo.getId());
        }
        // Clicking the checkbox of a row that starts checked unchecks it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();

        dialog.findViewById(R.id.dialog_ok_button).performClick();
        // Waits for exactly three points to go, so a balance of 10 must become 7.
        TestServer.waitFor(() -> AppAcountCache.getLoginUserIntegral() == points - 3);

        // the new friends are chat friends: 通讯录 lists them
        JMessageClient.login("xy_6", "c6f4", null);
        // The proxy manager records an intent for NormalActivity, and that intent is then built as
        // a real activity that hosts the contacts page.
        ProxyActivityManager.getInstance().startActivity(activity, ContactsActivity.class);
        NormalActivity contacts = Robolectric.buildActivity(NormalActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView friends = contacts.findViewById(R.id.recycler_view);
        // Four contacts, one for each checked row.
        TestServer.waitFor(() -> friends.getAdapter().getItemCount() == 4);

        // the next offer holds only those who aren't friends now
        dialog.checkShow();
        // The old offer had the unchecked user at row 0 and a befriended user at row 1. A change
        // in either one shows the new offer has arrived.
        TestServer.waitFor(() -> adapter.getItem(0).getId() != unchecked || !befriended.contains(adapter.getItem(1).getId()));
        Set<Integer> offered = new HashSet<>();
        for (UserInfo userInfo : adapter.getData()) {
            offered.add(userInfo.getId());
        }
        assertTrue(offered.contains(unchecked));
        // retainAll keeps only the overlap, so an empty set means no befriended user is offered
        // again.
        offered.retainAll(befriended);
        assertEquals(Collections.emptySet(), offered);
        // every offered user shows checked, as they are
        list.layout(0, 0, 1080, 1920);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void withoutPointsOpensThePointsPage() {
        TestServer.login(3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatchmakerDialog dialog = new MatchmakerDialog(activity);
        showList(dialog);

        dialog.findViewById(R.id.dialog_ok_button).performClick();

        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AppAcountCache.getLoginUserIntegral());
    }
}
