/*
 * Opens MyselfInfoActivity inside NormalActivity by naming it in PARAM_PROXY_CLASS. It checks user
 * 3's name and birthday, edits the signature and saves. It then waits for the page to finish and
 * checks that the cached user has the new signature and keeps the name.
 */
package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyselfInfoActivityTest {

    @Test
    public void showsAndSavesTheProfile() {
        TestServer.login(3);
        // Builds the host straight from an intent that names the proxied class, without going
        // through ProxyActivityManager.
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, new Intent()
                .putExtra(NormalActivity.PARAM_PROXY_CLASS, MyselfInfoActivity.class.getName())).setup().get();
        EditText name = activity.findViewById(R.id.edit_user_name);
        assertEquals("阿杰", name.getText().toString());
        assertEquals("1993-01-01", ((EditText) activity.findViewById(R.id.edit_birthday)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_user_sign)).setText("新的签名");
        activity.findViewById(R.id.tv_save).performClick();
        // The page finishes after saving, so the cache is read only once it has closed.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("新的签名", AppAcountCache.getUserInfo().getUserSign());
        assertEquals("阿杰", AppAcountCache.getUserInfo().getUserName());
    }
}
