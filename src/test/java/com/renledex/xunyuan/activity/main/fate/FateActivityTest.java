/*
 * Walks FateActivity's recommended-user list through the first page, an item click, the next page
 * and a failed refresh. Logged in as seeded user 1, the page is opened through
 * ProxyActivityManager inside a NormalActivity. The adapter is polled on TestServer until the
 * first ten users arrive. A row is then clicked and the list scrolled to its end to load the next
 * page. Finally the server base URL is pointed at a local port with no server, so the refresh
 * fails.
 */
package com.renledex.xunyuan.activity.main.fate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FateActivityTest {

    @Test
    public void listsRecommendedUsersPagedAndOpensOne() {
        TestServer.login(1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(caller, FateActivity.class);
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        UserMultipleQuickAdapter adapter = (UserMultipleQuickAdapter) list.getAdapter();
        // The first page holds ten users; more than ten later shows that the second page was
        // appended.
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // the other sex first
        assertEquals("小雨", adapter.getItem(0).getUserName());
        // Laid out at a fixed size so the first row's view holder exists for the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first user, 小雨, is seeded user 2, whose id the detail page receives.
        assertEquals(2, next.getIntExtra("PARAM_USER_ID", 0));

        // the end of the list loads the next page
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last item made the adapter request the next page, which this waits for.
        TestServer.waitFor(() -> adapter.getData().size() > 10);

        // with the server out of reach, a refresh stops its spinner and tells why
        AppConstants.SERVER_BASE_URL = "http://127.0.0.1:1/";
        // SERVER_BASE_URL is a static field, so the change affects every later request in the
        // process. The refresh must stop its spinner and show the network toast.
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeLayout);
        page.findViewById(R.id.tv_refresh).performClick();
        TestServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Starts the server again once the failure has been checked.
        TestServer.start();
    }
}
