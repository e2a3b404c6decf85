/*
 * Checks the group search page end to end. A freshly registered user creates a group on the IM
 * server, and that group's numeric id is typed into the search field and searched. Tapping the
 * result must start the proxy host with the group verification page, named by its class, and with
 * the group id as the code extra.
 */
package com.renledex.xunyuan.chat.add.group;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.jpush.im.android.api.IMServer;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchForAddGroupActivityTest {

    @Test
    public void foundGroupOpensJoinPage() {
        IMServer.reset();
        IMServer.registerUser("xy_6", "c6f4", "阿梅");
        long groupId = IMServer.createGroup("xy_6", "朗诵爱好者");
        SearchForAddGroupActivity activity = Robolectric.buildActivity(SearchForAddGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_search)).setText(String.valueOf(groupId));
        activity.findViewById(R.id.tv_search_btn).performClick();
        // Draining the main looper lets any queued search callback run before the result row is
        // clicked.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.tv_search_result).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renledex.xunyuan.chat.add.verification.VerificationGroupActivity",
                join.getStringExtra(NormalActivity.PARAM_PROXY_CLASS));
        // getLongExtra falls back to 0 when the extra is absent, so a missing code fails this
        // check unless the group id happens to be 0.
        assertEquals(groupId, join.getLongExtra(NormalActivity.PARAM_CODE, 0));
    }
}
