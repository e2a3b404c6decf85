/*
 * Tests the works-list fragment against the shared test server. showWorks puts the user id,
 * product type and a show mode into the fragment's arguments, adds the fragment to a host
 * container and returns its RecyclerView. The tests cover paging, a retry after a failed next
 * page, the row menu inside the share picker, and deletion confirmed through a dialog. Deletion
 * changes server data that other tests share, so restoreWork sets product 4 back to status 2 after
 * each test.
 */
package com.renledex.xunyuan.activity.main.my.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.chat.chat.toshare.ProductToShareActivity;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's works list loads from the server; "删除" in a row's menu, confirmed, deletes the work on
 * the server and removes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductImageFragmentTest {
    /** The seeded recital of user 6. */
    private static final int PRODUCT_ID = 4;

    private static RecyclerView showWorks(int userId, int productType) {
        // Uses MainActivity's main_container as the default host.
        return showWorks(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_container, userId, productType);
    }

    private static RecyclerView showWorks(FragmentActivity host, int containerId, int userId, int productType) {
        ProductImageFragment fragment = new ProductImageFragment();
        Bundle args = new Bundle();
        // The keys "id", "productType" and "PRODUCT_ITEM_SHOW_MODE" must match the names the
        // fragment reads from its arguments.
        args.putInt("id", userId);
        args.putInt("productType", productType);
        args.putInt("PRODUCT_ITEM_SHOW_MODE", 2);
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so getView is no longer null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() {
        TestServer.login(4);
        // The two waits imply user 4 has 11 works of type 2: a first page of 10 rows, then a
        // second page of one.
        RecyclerView list = showWorks(4, 2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // Scrolling to the last adapter position, which is the load-more row, is what requests the
        // next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> adapter.getData().size() == 11);
    }

    /** A next page that fails (an HTTP error, then no server) says so in the last row; a tap there asks again. */
    @Test
    public void failedNextPageOffersRetry() {
        TestServer.login(4);
        String server = AppConstants.SERVER_BASE_URL;
        // Two failure cases run in turn. The "files/" suffix turns each request into an HTTP
        // error, and port 1 gives no server at all. Each round restores the real address before
        // showWorks, so the first page loads normally.
        for (String failing : new String[]{server + "files/", "http://127.0.0.1:1/"}) {
            AppConstants.SERVER_BASE_URL = server;
            RecyclerView list = showWorks(4, 2);
            BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
            TestServer.waitFor(() -> adapter.getData().size() == 10);
            // The failing address is switched in only after the first page is in, so only the
            // next-page request fails.
            AppConstants.SERVER_BASE_URL = failing;
            list.scrollToPosition(10);
            // Position 10 is the footer that follows 10 data rows, and its first child carries the
            // status text. The null check covers the time before the holder is bound.
            TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null && "加载失败，请点我重试".equals(
                    ((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(10).itemView).getChildAt(0)).getText().toString()));
            AppConstants.SERVER_BASE_URL = server;
            // The real address is back before the tap, so the retried request returns the eleventh
            // work.
            list.findViewHolderForAdapterPosition(10).itemView.performClick();
            TestServer.waitFor(() -> adapter.getData().size() == 11);
        }
    }

    @Test
    public void rowMenuOpensInTheSharePicker() {
        TestServer.login(6);
        // Hosts the fragment in ProductToShareActivity's home_container instead of MainActivity.
        // Type 16 for user 6 holds the one seeded work.
        RecyclerView list = showWorks(Robolectric.buildActivity(ProductToShareActivity.class).setup().get(), R.id.home_container, 6, 16);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 1 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.tv_more).performClick();
        // There is no assertion here. If no popup was shown, getLatestPopupWindow returns null and
        // dismiss throws, which fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    @Test
    public void deleteFromRowMenuRemovesWorkOnServer() {
        TestServer.login(6);
        RecyclerView list = showWorks(6, 16);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 1 && list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.tv_more).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's second child is the delete entry.
        menu.getChildAt(1).performClick(); // 删除
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is removed locally once the success toast shows.
        assertEquals(0, adapter.getData().size());

        final UserInfo[] user = new UserInfo[1];
        UserNetController.getInstance().excuteGetUserInfoById(6, new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
                user[0] = userInfo;
            }

            @Override
            public void onGetUserInfoError(String msg) {
            }
        });
        TestServer.waitFor(() -> user[0] != null);
        // On the server, user 6's recital count falls from one to 0 after the delete.
        assertEquals(0, user[0].getUserProductReciteNum());
    }

    /** Puts the seeded work back for the other tests sharing the server. */
    @After
    public void restoreWork() throws Exception {
        TestServer.start();
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject param = okHttpManager.buildRequstParamJson();
        param.put("productId", PRODUCT_ID);
        param.put("productStatus", 2);
        // The parameters are encrypted by RequRespUtil and sent as a form body. execute runs the
        // call on the test thread, so the restore finishes before this method returns.
        okHttpManager.getAppActionsApi().updateProductStatus(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(param).toString())).execute();
    }
}
