/*
 * Tests the clipboard read-aloud feature. A tap on the floating button starts CopyMotitorActivity,
 * which reads the clipboard text aloud and finishes. The text then appears in the page's history
 * list with its read count. openPageController opens WXCopyFragmentActivity as a NormalActivity
 * proxy and lays the list out at a fixed size so its rows are bound. showsText searches a view
 * tree for an exact text. The other two tests drive the float switch with and without the overlay
 * permission, checking the floating window and its notification.
 */
package com.renledex.xunyuan.activity.main.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.database.DBAllManager;
import com.renledex.xunyuan.database.DBReadTextManager;
import com.renledex.xunyuan.manager.SpeachManager;
import com.renledex.xunyuan.manager.SpeachManagerListener;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WXCopyFragmentActivityTest {

    private NormalActivity openPage() {
        return openPageController().get();
    }

    private ActivityController<NormalActivity> openPageController() {
        // A plain Activity is the starting point, and its next started intent is the proxy intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(from, WXCopyFragmentActivity.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class, started).setup();
        NormalActivity page = controller.get();
        // Idling runs the work the page posted on start before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Measuring and laying the list out at an exact 1080 by 1920 makes RecyclerView create and
        // bind child views, which showsText then searches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return controller;
    }

    /**
     * Searches depth first and returns at the first match. The comparison is exact, so "朗读1次"
     * would not match "朗读11次".
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void clipboardTextIsReadAloudAndListedWithReadCount() {
        // nine texts read before: with this one the list holds one full page
        for (int i = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(4, 0, 20).size(); i < 9; i++) {
            DBReadTextManager.getInstance().saveTextToDBHistory(4, "", "第" + i + "条");
        }
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("wx", "今晚七点开会"));
        // A one-slot array lets the anonymous listener record completion.
        final boolean[] completed = {false};
        SpeachManager.getInstance().setSpeachManagerListener(new SpeachManagerListener() {
            public void onPlayBeginCallBack() { }
            public void onPlayCompletedCallBack(int playStatus) { completed[0] = true; }
            public void onInterruptedCallback() { }
            public void onSpeakProgress(int index, int size) { }
            public void onStopPlayOtherTTS() { }
        });

        // the floating button's tap
        FloatWindowManager.getInstance().onClick(null);
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CopyMotitorActivity monitor = Robolectric.buildActivity(CopyMotitorActivity.class, read).setup().get();
        // Ten milliseconds of main-looper time let the monitor's posted work run, after which it
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(monitor.isFinishing());
        TestServer.waitFor(() -> completed[0]);
        assertEquals("今晚七点开会", SpeachManager.getInstance().getReadingText());

        RecyclerView list = openPage().findViewById(R.id.recycler_view);
        assertTrue(showsText(list, "今晚七点开会"));
        // The read count shows 1 after the single read above.
        assertTrue(showsText(list, "朗读1次"));

        // past the last stored text, loading more ends
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idle, then lay out again, so the footer row at the end is bound and searchable.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        // All stored texts fit on the page, so the next load finds nothing and the footer shows
        // the end text.
        assertTrue(showsText(list, "没有更多数据了"));
    }

    @Test
    public void floatSwitchShowsAndHidesTheReadButton() {
        // With the overlay permission granted, the switch shows the window directly and no dialog
        // appears.
        ShadowSettings.setCanDrawOverlays(true);
        NormalActivity page = openPage();
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchButton floatSwitch = page.findViewById(R.id.no_disturb_slip_btn);

        floatSwitch.setChecked(true);
        // One second of looper time runs the delayed work the switch schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FloatWindowManager.getInstance().isShowing());
        // Exactly one notification accompanies the shown window, and it is gone once the window is
        // hidden.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        floatSwitch.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(FloatWindowManager.getInstance().isShowing());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void readButtonShowsOnceTheOverlayPermissionIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<NormalActivity> controller = openPageController();
        // FloatWindowManager is a singleton, so hiding first keeps window state left by earlier
        // tests out of this one.
        FloatWindowManager.getInstance().hide(controller.get());
        SwitchButton floatSwitch = controller.get().findViewById(R.id.no_disturb_slip_btn);
        floatSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // "微信朗读打开需要悬浮框权限，是否确定打开？" → 确定 opens the system page
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The window stays hidden while the permission is still refused.
        assertFalse(FloatWindowManager.getInstance().isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        // The pause and resume mimic coming back from the system page. The toast and the shown
        // window after it show that the page checks the permission again on resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取微信朗读权限成功", ShadowToast.getTextOfLatestToast());
        assertTrue(FloatWindowManager.getInstance().isShowing());
        // Hidden again so later tests start without the window.
        FloatWindowManager.getInstance().hide(controller.get());
    }
}
