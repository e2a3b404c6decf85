/*
 * Shows a paged list of users from the server in a pull-to-refresh RecyclerView. initView sets up
 * the adapter, its empty view, the click listeners and the refresh and load-more triggers, then
 * fetches the first page. Every fetch goes through getUserInfoList, which sends an offset computed
 * from mLoadingPageNum. Its callback passes the parsed users to RecyclerViewUtil.setAdapterData
 * and advances the counter only when rows came back. The swipe gesture and the refresh button
 * reset mLoadingPageNum to 0 before fetching, so that counter is the state every path shares.
 */
package com.renledex.xunyuan.activity.main.fate;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.chat.add.friend.SearchForAddFriendActivity;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FateFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserMultipleQuickAdapter mQuickAdapter;
    /**
     * Zero-based number of the next page to request. The refresh paths and onLazyLoad reset it to
     * 0, and only a non-empty page increments it.
     */
    private int mLoadingPageNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fate;
    }

    @Override
    public void initView(View v) {
        TextView tvAdd = v.findViewById(R.id.tv_add);
        // The search button gets an icon and a listener but stays GONE, so the tv_add branch in
        // onClick is never reached while it is hidden.
        tvAdd.setVisibility(View.GONE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tvAdd, R.mipmap.btn_tool_search);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText("语音聊天");
        v.findViewById(R.id.tv_add).setOnClickListener(this);
        v.findViewById(R.id.tv_refresh).setOnClickListener(this);
        v.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);

        mRecyclerView = v.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeLayout);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        // The adapter starts with no rows and gets them only through getUserInfoList, so the empty
        // view below is what shows until a page with users arrives.
        List<UserInfo> userInfoList = new ArrayList<>();
        mQuickAdapter = new UserMultipleQuickAdapter(getActivity(), userInfoList);
        View emptyView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_view,mRecyclerView,false);
        mQuickAdapter.setEmptyView(emptyView);
        // A logged-out user is sent to login. A logged-in user whose sex is 0 gets a prompt and
        // the profile editor. A logged-in user with any other sex value gets no response.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppAcountCache.getLoginIsLogined()){
                    if (AppAcountCache.getLoginUserSex()==0){
                        ToastUtil.show("请设置性别");
                        ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // The load-more listener is bound to mRecyclerView, so reaching the end of the list calls
        // getUserInfoList with the current mLoadingPageNum.
        mQuickAdapter.setEnableLoadMore(true);
        setAdapterListeners(mQuickAdapter, mRecyclerView);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                getUserInfoList();
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the request ask for offset 0. It also makes any answer
                // still in flight for a later page fail the requestPageNum check.
                mLoadingPageNum= 0;
                getUserInfoList();
                // Every answer, failure included, clears the spinner. Should none arrive, after
                // 9 s this stops it and reports failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.show("刷新失败");
                        }
                    }
                }, 9000);
            }
        });

        getUserInfoList();
    }

    /**
     * Attaches the adapter and routes taps. A row tap and a tap on the row's iv_img or
     * tv_user_name child (registered in the adapter's convert) both open UserDetailActivity for
     * that user.
     */
    private void setAdapterListeners(final UserMultipleQuickAdapter quickAdapter, RecyclerView recyclerView) {
        recyclerView.setAdapter(quickAdapter);
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, which is why the result is
                // checked before the detail page is opened.
                UserInfo userInfo = (UserInfo) adapter.getItem(position);
                if (userInfo != null) {
                    UserDetailActivity.startActivity(getActivity(), userInfo.getUserName(), userInfo.getId());
                }

                CMStringFormat.isSetAllLebels(AppAcountCache.getUserInfo());
            }
        });

        quickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = mQuickAdapter.getItem(position);
                if (userInfo != null) {
                    UserDetailActivity.startActivity(getActivity(), userInfo.getUserName(), userInfo.getId());
                }
            }
        });

        quickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press, so it does not also count as a tap.
                return true;
            }
        });

    }

    @Override
    public void onLazyLoad() {
        // Only resets the counter and does not fetch, so the next request, whichever path makes
        // it, asks for page 0.
        mLoadingPageNum = 0;
    }

    /**
     * 获取列表
     */
    private void getUserInfoList() {
        LogUtils.e(TAG, "getUserInfoList ()");
        // Without a network nothing is sent, the spinners stop and the page number is unchanged.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mQuickAdapter.loadMoreFail();
            ToastUtil.showNetError();
            return;
        }
        // The request is built from the base params of buildRequstParamJson plus the user id and
        // the paging fields. It is passed through RequRespUtil.encryptReqJson and posted as a form
        // body to appjieyuan.
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("id", AppAcountCache.getLoginUserId());
            // pageIndex is an item offset, not a page number. When mLoadingPageNum is 2 it is 2 *
            // PAGE_SIZE, so the rows of the first two pages are skipped.
            jsonObject.put("pageIndex", mLoadingPageNum * RecyclerViewUtil.PAGE_SIZE);
            jsonObject.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> userResultCall = okHttpManager.getLoginAccountApi().appjieyuan(okHttpManager.buildRequestFormBody(reqJson.toString()));
        // The page this request was built for, kept final so the asynchronous callback can compare
        // it with the counter when the answer arrives.
        final int requestPageNum = mLoadingPageNum;
        if (userResultCall != null) {
            userResultCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A page asked for before a refresh reset the page number is dropped.
                    if (requestPageNum != mLoadingPageNum) {
                        return;
                    }
                    // This and the null-body return below stop both spinners and leave the page
                    // number untouched.
                    if (!response.isSuccessful()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mQuickAdapter.loadMoreFail();
                        ToastUtil.showNetError();
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> userResult = response.body();
                    if (userResult == null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mQuickAdapter.loadMoreFail();
                        return;

                    }

                    LogUtils.e(TAG, "onResponse result.retCode=" + userResult.retCode);
                    // From here on the pull spinner always stops. A retCode other than "0000", or
                    // a null data field, changes nothing else: there is no toast and no
                    // loadMoreFail.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if ("0000".equals(userResult.retCode)
                            && userResult.data != null) {
                        // excuteRepsAppBean turns userResult.data into app_service_resp_de, a JSON
                        // string. Its "userList" field holds the array that fastjson maps onto
                        // UserInfo objects.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(userResult.data,
                                true);
                        LogUtils.e(TAG, "getUserInfoList() appDataDe.app_service_resp_de=" + appDataDe.app_service_resp_de);
                        String dataArray = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,
                                "userList");
                        List<UserInfo> userInfoList = JSON.parseArray(dataArray, UserInfo.class);
                        // An empty or missing list does not advance the page: a refresh shows no
                        // rows, a load-more ends.
                        if (userInfoList != null && userInfoList.size() > 0) {
                            LogUtils.e(TAG, "getUserInfoList() size=" + userInfoList.size());
                            LogUtils.e(TAG, "getUserInfoList() isonline=" + userInfoList.get(0).isOnline());
                            // The page number passed is the one this response was requested for,
                            // because the guard at the top ensured it still equals
                            // mLoadingPageNum. It is incremented only afterwards, so the next
                            // load-more asks for the following offset.
                            RecyclerViewUtil.setAdapterData(userInfoList, mLoadingPageNum, mQuickAdapter);
                            mLoadingPageNum++;
                        } else {
                            // userInfoList is null here when "userList" is missing, and it is
                            // still passed on with the unchanged page number.
                            RecyclerViewUtil.setAdapterData(userInfoList, mLoadingPageNum, mQuickAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure stops both spinners and keeps the page number, so the
                    // next load-more asks for the same offset again.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mQuickAdapter.loadMoreFail();
                    ToastUtil.showNetError();

                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_add) {
            startActivity(new Intent(getActivity(), SearchForAddFriendActivity.class));
        } else if (i == R.id.tv_refresh) {
            // The spinner is turned on by hand because calling setRefreshing(true) does not invoke
            // onRefresh. The reset and fetch that follow match the first two steps of the swipe
            // listener.
            mSwipeRefreshLayout.setRefreshing(true);
            mLoadingPageNum = 0;
            getUserInfoList();
        }
    }
}
