/*
 * Logs in as user 1, opens the admin hub and drives two editors reached from it. open turns the
 * next intent started from a given activity into a running NormalActivity, so each tap must be
 * followed by exactly one open. The update editor loads the stored version code, refuses to switch
 * on with an empty code, saves a new code and text, and shows both again when reopened. The
 * banned-words page edits a server list shown joined by "|".
 */
package com.renledex.xunyuan.activity.main.my.review.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin hub opens the update-notice editor (dictionary 34) and the banned-words list
 * (dictionary 40); both save to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    private static NormalActivity open(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
    }

    @Test
    public void adminSavesUpdateNoticeAndBadWords() {
        TestServer.login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(main, AppManagerActivity.class);
        NormalActivity hub = open(main);

        hub.findViewById(R.id.rl_app_update_manager).performClick();
        NormalActivity update = open(hub);
        EditText code = update.findViewById(R.id.edit_key_update_code);
        // The stored code "2" arrives asynchronously, so the test waits before editing.
        TestServer.waitFor(() -> "2".equals(code.getText().toString()));
        // switched on with no version code: a toast asks for one, nothing is saved
        code.setText("");
        ((SwitchButton) update.findViewById(R.id.checkBox_all)).setChecked(true);
        // The toast is checked right after setChecked, so the refusal happens synchronously on the
        // switch change.
        assertEquals("版本号须为整数", ShadowToast.getTextOfLatestToast());
        code.setText("3");
        ((EditText) update.findViewById(R.id.edit_key_update_info)).setText("修复问题");
        update.findViewById(R.id.button1).performClick();
        TestServer.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

        // opened again with the notice switched on: the stored values are all shown
        ProxyActivityManager.getInstance().startActivity(hub, com.renledex.xunyuan.activity.main.my.review.app.AppUpdateActivity.class);
        NormalActivity again = open(hub);
        EditText info2 = again.findViewById(R.id.edit_key_update_info);
        // The notice text comes from the server, so the reopened page is read only after it fills
        // in.
        TestServer.waitFor(() -> info2.length() > 0);
        assertEquals("3", ((EditText) again.findViewById(R.id.edit_key_update_code)).getText().toString());
        assertEquals("修复问题", info2.getText().toString());
        assertTrue(((SwitchButton) again.findViewById(R.id.checkBox_all)).isChecked());

        hub.findViewById(R.id.rl_bad_words).performClick();
        NormalActivity words = open(hub);
        TextView content = words.findViewById(R.id.tv_content);
        TestServer.waitFor(() -> content.length() > 0);
        EditText word = words.findViewById(R.id.edit_key_word);
        word.setText("赌博");
        words.findViewById(R.id.button2).performClick();
        // button2 removes a word. The result holds 诈骗 and 色情, so 赌博 was in the stored list beside
        // them.
        TestServer.waitFor(() -> "诈骗|色情".equals(content.getText().toString()));
        word.setText("广告");
        words.findViewById(R.id.button1).performClick();
        // button1 appends the new word at the end.
        TestServer.waitFor(() -> "诈骗|色情|广告".equals(content.getText().toString()));
        // a word inside a stored one is a word of its own: added, then removed alone
        word.setText("色");
        words.findViewById(R.id.button1).performClick();
        TestServer.waitFor(() -> "诈骗|色情|广告|色".equals(content.getText().toString()));
        word.setText("色");
        words.findViewById(R.id.button2).performClick();
        // Removing 色 leaves 色情 in place, so removal matches whole entries.
        TestServer.waitFor(() -> "诈骗|色情|广告".equals(content.getText().toString()));
    }
}
