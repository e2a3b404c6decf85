/*
 * showUsers builds a one-column list of UserInfo rows showing name and labels, and each tap opens
 * UserDetailActivity. Its loader fetches one page at a time: it builds a JSON body with the login
 * id and an item offset, encrypts it with RequRespUtil, posts it, and on a 0000 reply decrypts the
 * data and parses its userList. A one-element array holds the page counter shared by the loader
 * and its callback. The adapter calls the loader when more rows are wanted, and showUsers calls it
 * once for the first page.
 */
package com.renledex.xunyuan.activity.main.my.review.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admin list of users (paged from the server's user list); a tap opens the user's home page.
 */
public class ReviewUserActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_user);
        ((TextView) findViewById(R.id.tv_title)).setText("用户管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Builds the same list that ReviewListActivity shows, through the shared showUsers.
        showUsers(getActivity(), findViewById(R.id.recycler_view));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Manages one user (from the friend profile): what a tap on the user in the list opens.
     */
    public static void startActivity(Activity activity, UserInfo userInfo) {
        // Opens the user's home page with their name and id; userInfo must not be null.
        UserDetailActivity.startActivity(activity, userInfo.getUserName(), userInfo.getId());
    }

    /**
     * Fills the list with users, 10 a page, from the server.
     */
    static void showUsers(final Activity activity, RecyclerView recyclerView) {
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, activity);
        final BaseQuickAdapter<UserInfo, BaseViewHolder> adapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_comment, new ArrayList<UserInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item) {
                helper.setText(R.id.tv_user_name, item.getUserName());
                helper.setText(R.id.tv_content, CMStringFormat.getUserLabels(item));
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        // Shown while the list has no rows, including before the first page arrives.
        adapter.setEmptyView(R.layout.layout_no_data_view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                UserInfo userInfo = adapter.getItem(position);
                UserDetailActivity.startActivity(activity, userInfo.getUserName(), userInfo.getId());
            }
        });
        // An array so the anonymous classes can change it; 0 until a page arrives, and raised only
        // after one does.
        final int[] page = {0};
        final BaseQuickAdapter.RequestLoadMoreListener loader = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                OKHttpManager okHttpManager = OKHttpManager.getInstance();
                JSONObject content = okHttpManager.buildRequstParamJson();
                try {
                    // The logged-in user's id goes with every request.
                    content.put("id", AppAcountCache.getLoginUserId());
                    // pageIndex is an item offset, not a page number: with PAGE_SIZE 10, the third
                    // request (page 2) asks from item 20.
                    content.put("pageIndex", page[0] * RecyclerViewUtil.PAGE_SIZE);
                    content.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject reqJson = RequRespUtil.encryptReqJson(content);
                okHttpManager.getLoginAccountApi().appjieyuan(okHttpManager.buildRequestFormBody(reqJson.toString()))
                        .enqueue(new Callback<AppBean<AppData>>() {
                            @Override
                            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                                AppBean<AppData> bean = response.body();
                                // A failed HTTP status, an empty body or any code other than 0000
                                // counts as a network error and leaves page unchanged, so the next
                                // load asks for the same page again.
                                if (!response.isSuccessful() || bean == null || !"0000".equals(bean.retCode)) {
                                    ToastUtil.showNetError();
                                    return;
                                }
                                // The reply's data is decrypted by RequRespUtil, and userList is
                                // taken from it as JSON text.
                                String json = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de, "userList");
                                // The page number goes with the rows, so RecyclerViewUtil sees
                                // which page they belong to when it hands them to the adapter.
                                RecyclerViewUtil.setAdapterData(JSON.parseArray(json, UserInfo.class), page[0], adapter);
                                // Advanced only after a page is delivered.
                                page[0]++;
                            }

                            @Override
                            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                                // A transport failure is treated like a bad reply: toast shown,
                                // page unchanged.
                                ToastUtil.showNetError();
                            }
                        });
            }
        };
        // Load-more is turned on before the listener is attached to the RecyclerView.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(loader, recyclerView);
        // Called directly so the first page loads without waiting for the adapter to ask for more.
        loader.onLoadMoreRequested();
    }
}
