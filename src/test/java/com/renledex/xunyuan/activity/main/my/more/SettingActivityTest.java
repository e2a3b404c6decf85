/*
 * Opens the settings page as user 6 through the proxy activity manager. It checks the
 * WeChat-binding and password rows for that account. It then confirms log-out in the dialog and
 * checks that the login flag is cleared and the page is finishing.
 */
package com.renledex.xunyuan.activity.main.my.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings show the account's bindings; log-out, confirmed, clears the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutClearsAccount() {
        TestServer.login(6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(main, SettingActivity.class);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        // The expected text depends on user 6 having a WeChat binding in the seeded data.
        assertEquals("已经绑定微信", ((TextView) page.findViewById(R.id.tv_wx)).getText().toString());
        assertEquals("修改密码", ((TextView) page.findViewById(R.id.tv_pwd)).getText().toString());

        page.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the confirm tap before the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppAcountCache.getLoginIsLogined());
        assertTrue(page.isFinishing());
    }
}
