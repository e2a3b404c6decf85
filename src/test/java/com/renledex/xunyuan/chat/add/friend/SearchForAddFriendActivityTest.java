/*
 * Checks friend search against IMServer, which is reset and given one registered user. An unknown
 * name yields the not-found toast. The registered name shows that user's display name as a result,
 * and a tap on it opens FriendInfoActivity with the searched name as targetId.
 */
package com.renledex.xunyuan.chat.add.friend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.IMServer;

import com.renledex.xunyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchForAddFriendActivityTest {

    @Test
    public void foundUserOpensFriendInfo() {
        IMServer.reset();
        IMServer.registerUser("xy_2", "c2b8", "小雨");
        SearchForAddFriendActivity activity = Robolectric.buildActivity(SearchForAddFriendActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.edit_search);

        search.setText("nobody");
        activity.findViewById(R.id.tv_search_btn).performClick();
        // The search result is handled on the main looper, so it is idled before the toast is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());

        search.setText("xy_2");
        activity.findViewById(R.id.tv_search_btn).performClick();
        shadowOf(getMainLooper()).idle();
        TextView result = activity.findViewById(R.id.tv_search_result);
        assertEquals("小雨", result.getText().toString());
        result.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        // The class is compared by its full name as a string, so moving FriendInfoActivity to
        // another package breaks this assertion.
        assertEquals("com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity", info.getComponent().getClassName());
        assertEquals("xy_2", info.getStringExtra("targetId"));
    }
}
