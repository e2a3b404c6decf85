/*
 * Opens the More page as user 1 and walks its rows. Settings and about lead to proxied pages,
 * which are identified by the proxy class name NormalActivity carries in its intent. The
 * contact-us row opens a second proxied page whose rows start a web view intent, a mail intent and
 * a friend profile, and copy a number to the clipboard. Near the end, activity checking is turned
 * on so an intent with no handler fails, and the email row must show a toast instead.
 */
package com.renledex.xunyuan.activity.main.my.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.activity.main.my.AboutActivity;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * More-menu rows open their pages; the contact-us rows open the web site, the mail app, a service
 * account's profile and copy the QQ group number.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private static String proxyOf(Intent intent) {
        // Reads the proxy class extra, so a started intent can be matched to its page without
        // launching it.
        return intent.getStringExtra(NormalActivity.PARAM_PROXY_CLASS);
    }

    @Test
    public void moreAndContactRowsOpenTheirTargets() {
        TestServer.login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(main, MoreActivity.class);
        NormalActivity more = Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // This row is visible for the account of user 1, so the assertion depends on which user is
        // logged in.
        assertEquals(View.VISIBLE, more.findViewById(R.id.rl_manager).getVisibility());
        more.findViewById(R.id.rl_set).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so every tap here must
        // be followed by exactly one read.
        assertEquals(SettingActivity.class.getName(), proxyOf(shadowOf(more).getNextStartedActivity()));
        more.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), proxyOf(shadowOf(more).getNextStartedActivity()));
        more.findViewById(R.id.rl_conect_us).performClick();
        NormalActivity contact = Robolectric.buildActivity(NormalActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();

        contact.findViewById(R.id.rl_web).performClick();
        // The data string is compared in full, trailing slash included.
        assertEquals("https://www.official-site.example/", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.rl_email).performClick();
        assertEquals("mailto:contact@official-site.example", shadowOf(contact).getNextStartedActivity().getDataString());
        // a tap on a customer-service row opens the service account's profile
        contact.findViewById(R.id.rl_sustomer_service1).performClick();
        Intent profile = shadowOf(contact).getNextStartedActivity();
        // The profile is started directly, not through the proxy, so the component class name is
        // compared.
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("xunyuan_name_3", profile.getStringExtra("targetId"));
        // A long press, not a tap, copies the number to the clipboard.
        contact.findViewById(R.id.rl_feadback).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // a long press on a customer-service row opens the profile too
        contact.findViewById(R.id.rl_sustomer_service3).performLongClick();
        // The third service row maps to a different account id than the first.
        assertEquals("xunyuan_name_4", shadowOf(contact).getNextStartedActivity().getStringExtra("targetId"));
        // no mail app: the email row tells so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.rl_email).performClick();
        assertEquals("没有可用的邮件应用，长按可复制邮箱", ShadowToast.getTextOfLatestToast());
    }
}
