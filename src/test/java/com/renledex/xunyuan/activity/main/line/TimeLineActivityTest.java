/*
 * Opens the timeline page through the proxy activity manager and checks two flows. Selecting the
 * third pager page lists only works of product type 8. The publish button's first tap shows a
 * notice; once that is confirmed, a second tap shows a menu whose first entry starts the publish
 * page with PARAM_PUBLISH_TYPE 2.
 */
package com.renledex.xunyuan.activity.main.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.backmusic.MyFragmentPagerAdapter;
import com.renledex.xunyuan.activity.main.line.product.ProductMultipleQuickAdapter;
import com.renledex.xunyuan.activity.main.line.publish.PublishImageVideoActivity;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.ProductUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {

    /**
     * Uses a throwaway caller activity, whose recorded intent names NormalActivity as host for the
     * proxied TimeLineActivity.
     */
    private static NormalActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(caller, TimeLineActivity.class);
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void videoTabListsOnlyVideos() {
        TestServer.login(1);
        NormalActivity page = open();
        ViewPager pager = page.findViewById(R.id.uc_viewpager);
        pager.setCurrentItem(2);
        // Idling the main looper runs the pending page switch, so the fragment at index 2 has a
        // view to search.
        shadowOf(Looper.getMainLooper()).idle();

        TimeLineFragment fragment = (TimeLineFragment) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(2);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        ProductMultipleQuickAdapter adapter = (ProductMultipleQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> !adapter.getData().isEmpty());
        assertFalse(adapter.getData().isEmpty());
        for (ProductUserInfo product : adapter.getData()) {
            // Every row is checked, so a single row of any other type fails the test.
            assertEquals(8, product.getProductType());
        }
    }

    @Test
    public void publishMenuAfterTheNoticeOpensPublishing() {
        TestServer.login(1);
        // The permissions are granted before the page opens, so the page finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NormalActivity page = open();

        // the first tap shows the notice only
        page.findViewById(R.id.tv_right_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the notice's dismissal finish before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.tv_right_text).performClick();
        // The popup shown by the second tap is taken as the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick(); // 图片

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishImageVideoActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 is returned when the extra is missing, so a missing extra fails the
        // test.
        assertEquals(2, next.getIntExtra("PARAM_PUBLISH_TYPE", 0));
    }
}
