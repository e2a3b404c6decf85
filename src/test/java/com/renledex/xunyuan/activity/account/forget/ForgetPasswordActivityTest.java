/*
 * Drives the password-reset screen against the stub server: reset fills the phone, code and new
 * password fields, taps OK and waits for a toast. One test checks the success toast and that the
 * screen closes; the other checks the toast for a number the server does not know.
 */
package com.renledex.xunyuan.activity.account.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static ForgetPasswordActivity reset(String phone, String password) {
        TestServer.start();
        // Clears any SMSSDK event handlers registered earlier, so each run starts with none.
        SMSSDK.unregisterAllEventHandler();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra(ForgetPasswordActivity.PARAM_INT_MODE, 0)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_phone_no)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.tv_button_ok).performClick();
        // Waits for any toast, since both success and error end with one; TestServer gives up
        // after about ten seconds.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void resetByPhoneAndCodeSavesThePassword() {
        ForgetPasswordActivity activity = reset("13800000007", "newpass99");
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // A successful reset also closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPhoneShowsServerMessage() {
        // The stub server answers this number with its own message, which the screen shows as the
        // toast.
        reset("13900000999", "newpass99");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
