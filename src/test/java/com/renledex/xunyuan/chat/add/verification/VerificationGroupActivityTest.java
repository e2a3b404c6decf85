/*
 * Checks joining group 1001 from the group verification page, opened through the helpers in
 * VerificationActivityTest. The join must show the success toast, close the page, and add xy_5 to
 * the group both in the IM service and on the server that seeds it at login.
 */
package com.renledex.xunyuan.chat.add.verification;

import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.api.IMServer;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.base.normal.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerificationGroupActivityTest {

    @Test
    public void joinAddsUserToGroupInImAndOnServer() {
        VerificationActivityTest.loginChat(5);
        // The id must be a long literal, because the helper casts any non-String extra to Long.
        NormalActivity activity = VerificationActivityTest.open(VerificationGroupActivity.class, 1001L);
        activity.findViewById(R.id.tv_button_ok).performClick();

        // The toast is polled because the join result can arrive after the click returns.
        TestServer.waitFor(() -> "加入群成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertTrue(IMServer.getGroup(1001).getMemberNames().contains("xy_5"));
        // The IM service is rebuilt from the server's groups at the next login: the server kept the member too.
        VerificationActivityTest.loginChat(5);
        assertTrue(IMServer.getGroup(1001).getMemberNames().contains("xy_5"));
    }
}
