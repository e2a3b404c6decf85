/*
 * Drives MyFragment inside MainActivity, reaching it with openMyTab. The first test, as user 1,
 * waits for tab titles with counts, checks the header fields, then logs out and posts
 * MyHomeDataEvent to zero the points. The second test, as user 4, loads ten picture works and then
 * an eleventh by scrolling, with no duplicates. The third, logged out, expects the menu button to
 * start LoginActivity.
 */
package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.android.material.tabs.TabLayout;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The My tab shows the logged-in user's header and work counts from the server; logged out, its
 * account-gated buttons open the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Clicks the tab first, so the fragment is added, then searches the activity's fragments. It
     * fails with an AssertionError if no MyFragment is there.
     */
    private static MyFragment openMyTab(MainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return (MyFragment) fragment;
            }
        }
        throw new AssertionError("no My tab");
    }

    @Test
    public void myTabShowsHeaderAndCountsFromServer() {
        TestServer.login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = openMyTab(main);
        TabLayout tabs = my.getView().findViewById(R.id.tab1);
        // Each tab title joins a label and a count, so 图片 with 1 work reads 图片1. Waiting on it
        // shows the profile answer has arrived.
        TestServer.waitFor(() -> "图片1".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("视频1", String.valueOf(tabs.getTabAt(1).getText()));
        // Tab 3 holds the likes count; tab 2 is not checked.
        assertEquals("喜欢2", String.valueOf(tabs.getTabAt(3).getText()));
        assertEquals("管理员小李", my.tv_my_user_name.getText().toString());
        assertEquals("寻缘的管理员", my.mTextViewIntroduce.getText().toString());
        assertEquals("1", my.mTextViewFollowNum.getText().toString());
        assertEquals("50", my.mTextViewJifenNum.getText().toString());

        // logged out: the header's counters, points too, go back to 0
        AppAcountCache.logout();
        EventBus.getDefault().post(new MyHomeDataEvent());
        // Checked with no wait, so the event's handler must update the header during post itself.
        assertEquals("0", my.mTextViewJifenNum.getText().toString());
    }

    @Test
    public void picturesTabListsEachWorkOncePageByPage() {
        TestServer.login(4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = openMyTab(main);
        TabLayout tabs = my.getView().findViewById(R.id.tab1);
        // the profile answer renames the tabs: the pages keep their lists
        TestServer.waitFor(() -> "图片11".equals(String.valueOf(tabs.getTabAt(0).getText())));
        // The first child fragment is taken to be the pictures page.
        RecyclerView list = my.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // ten, then the eleventh by load-more at the list's end
        TestServer.waitFor(() -> adapter.getData().size() >= 10);
        // Scrolling to the last row is what triggers load-more.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> adapter.getData().size() >= 11);
        long settle = System.currentTimeMillis() + 300;
        // A 300 ms pause gives any extra load time to land, so a repeated page shows up in the
        // size checks below.
        TestServer.waitFor(() -> System.currentTimeMillis() > settle);
        Set<Integer> ids = new HashSet<>();
        for (Object work : adapter.getData()) {
            ids.add(((ProductUserInfo) work).getProductId());
        }
        assertEquals(11, adapter.getData().size());
        // A set of 11 ids for 11 rows means each productId appears once.
        assertEquals(11, ids.size());
    }

    @Test
    public void loggedOutMenuOpensLogin() {
        // Starts the server without logging in, then clears any login left in the cache.
        TestServer.start();
        AppAcountCache.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = openMyTab(main);
        // With no login, the name field is empty.
        assertEquals("", my.tv_my_user_name.getText().toString());
        my.getView().findViewById(R.id.menu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
