package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The My tab shows the logged-in user's header and work counts from the server; logged out, its
 * account-gated buttons open the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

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
        TestServer.waitFor(() -> "图片1".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("视频1", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("喜欢2", String.valueOf(tabs.getTabAt(3).getText()));
        assertEquals("管理员小李", my.tv_my_user_name.getText().toString());
        assertEquals("寻缘的管理员", my.mTextViewIntroduce.getText().toString());
        assertEquals("1", my.mTextViewFollowNum.getText().toString());
        assertEquals("50", my.mTextViewJifenNum.getText().toString());
    }

    @Test
    public void loggedOutMenuOpensLogin() {
        TestServer.start();
        AppAcountCache.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = openMyTab(main);
        assertEquals("", my.tv_my_user_name.getText().toString());
        my.getView().findViewById(R.id.menu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
