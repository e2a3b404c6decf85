/*
 * Shows one product-type tab of the timeline as a paged list. initView reads the type and wires
 * clicks, load-more and the empty view; onLazyLoad restarts at page 0 and getProductInfoList
 * fetches a page, also called by the adapter's load-more hook. mLoadingPageNum is advanced only
 * when a page is applied, so a failed or rejected request is retried at the same offset. Clicks on
 * the avatar or user name open that user's detail page, and every other click opens the product.
 */
package com.renledex.xunyuan.activity.main.line;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.product.ProductMultipleQuickAdapter;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.ProductManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态的一个标签页：按 productType（1 关注，2 全部，3 视频，4 图片，6 语音）分页显示作品
 */
public class TimeLineFragment extends BaseFragment {
    //标记已经load更多的次数
    private int mLoadingPageNum = 0;
    private int mProductType;
    private ProductMultipleQuickAdapter mQuickAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_line;
    }

    @Override
    public void initView(View view) {
        // Type 2 is used when there are no arguments or no productType key.
        mProductType = getArguments() == null ? 2 : getArguments().getInt("productType", 2);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(), new ArrayList<>());
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the whole row opens the product through ProductManager.
                ProductManager.getInstance().startActivity(getActivity(), mQuickAdapter.getItem(position));
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productUserInfo = mQuickAdapter.getItem(position);
                if (productUserInfo == null) {
                    return;
                }
                // Avatar and name lead to the author's profile; any other child view opens the
                // product, as a row click does.
                if (view.getId() == R.id.iv_img || view.getId() == R.id.tv_user_name) {
                    UserDetailActivity.startActivity(getActivity(), productUserInfo.getProductUserName(), productUserInfo.getProductUserId());
                } else {
                    ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
                }
            }
        });
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.bindToRecyclerView(recyclerView);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getProductInfoList();
            }
        }, recyclerView);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        // Each lazy load starts again from the first page.
        mLoadingPageNum = 0;
        getProductInfoList();
    }

    /**
     * 获取本标签的作品列表
     */
    private void getProductInfoList() {
        LogUtils.e(TAG, "getProductInfoList() productType=" + mProductType + " mLoadingPageNum=" + mLoadingPageNum);
        // Checked before building the request; with no network nothing is sent and the page
        // counter is unchanged.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content = okHttpManager.buildRequstParamJson();
        try {
            // The logged-in user id is sent for every type, alongside the type and paging values.
            content.put("id", AppAcountCache.getLoginUserId());
            content.put("productType", mProductType);
            // Offset in items: page number times page size.
            content.put("pageIndex", mLoadingPageNum * RecyclerViewUtil.PAGE_SIZE);
            content.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(content);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi()
                .getTimeLineProduct(okHttpManager.buildRequestFormBody(reqJson.toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> appBean = response.body();
                if (!response.isSuccessful() || appBean == null) {
                    ToastUtil.showNetError();
                    return;
                }
                // Only retCode 0000 with data is applied: the payload is decrypted, productList is
                // read from it and parsed with fastjson into ProductUserInfo items.
                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                    String productListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productList");
                    List<ProductUserInfo> productList = JSON.parseArray(productListJson, ProductUserInfo.class);
                    RecyclerViewUtil.setAdapterData(productList, mLoadingPageNum, mQuickAdapter);
                    // Advanced only after a page is applied; any other retCode is dropped without
                    // a message and leaves the counter as it was.
                    mLoadingPageNum++;
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A network failure is only logged; no toast is shown and the next load retries
                // the same page.
                LogUtils.e(TAG, "getProductInfoList() onFailure " + t);
            }
        });
    }
}
