/*
 * Shows a paged list of products, fetched with getPaisedProductByUserId for the user id in the
 * arguments, with the product type fixed at 3. initView reads the arguments, wires the adapter's
 * load-more, click and long-press handlers and requests the first page; refreshData resets paging
 * and requests again. mLoadingPageNum links request and response: it sets each request's offset
 * and advances after every page that is shown. Unlike the type-based list, there is no popup menu
 * here, and avatar or name taps do nothing.
 */
package com.renledex.xunyuan.activity.main.my.homepage;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.product.ProductMultipleQuickAdapter;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.chat.chat.toshare.ProductToShareActivity;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.ProductManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kakrot.tiktok.widget.ScrollSetListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户点赞过的产品列表的fragment
 * 从接口拿listview需要的数据
 */

public class ProductLikedFragment  extends BaseFragment {
    /**
     * Count of pages shown so far; multiplied by PAGE_SIZE it gives the next request's offset.
     */
    private int mLoadingPageNum=0;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private ProductMultipleQuickAdapter mQuickAdapter;
    private int mUserId;
    private int mShowMode;
    /**
     * Set only by the second constructor; when present, initView passes it the root view and the
     * "position" argument.
     */
    private ScrollSetListener mScrollSetListener;
    public ProductLikedFragment(){
        super();
    }

    public ProductLikedFragment(ScrollSetListener mScrollSetListener){
        super();
        this.mScrollSetListener=mScrollSetListener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_image;
    }
    @Override
    public void initView(View rootView) {
        mRootView=rootView;
        // "id" has no fallback here: a missing key, or no arguments at all, leaves mUserId at 0.
        if(getArguments()!=null){
            mUserId=getArguments().getInt("id");
            mShowMode=getArguments().getInt("PRODUCT_ITEM_SHOW_MODE"
                    ,1);
        }

        if(mScrollSetListener!=null){
            // A missing "position" key reads as 0.
            int position=getArguments().getInt("position");
            mScrollSetListener.onSerCurrentView(rootView, position);
        }
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDividerScroll(mRecyclerView, getActivity());

        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(),new ArrayList<>());
        //设置显示模式
        mQuickAdapter.setShowMode(mShowMode);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.bindToRecyclerView(mRecyclerView);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page at the current offset.
                getProductInfoList("more()");
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productUserInfo=
                        mQuickAdapter.getItem(position);
                LogUtils.e(TAG,"onItemChildClick() position="+position);
                if(view==null){
                    return;
                }
                // Avatar and name taps are ignored in this list.
                if(view.getId()==R.id.iv_img||view.getId()==R.id.tv_user_name){
                    return;
                }

                // Product image or play icon opens the product.
                if(view.getId()==R.id.iv_product_bg||view.getId()==R.id.iv_play_icon){
                    ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productUserInfo=
                        (ProductUserInfo) adapter.getItem(position);
                FragmentActivity fragmentActivity = getActivity();
                // Inside ProductToShareActivity a tap returns the product as the picked result
                // instead of opening it.
                if(fragmentActivity!=null&&fragmentActivity instanceof ProductToShareActivity){
                    ((ProductToShareActivity) fragmentActivity).setProductInfoResultFinish(productUserInfo.getProductId(), productUserInfo);
                    return;
                }

                if (productUserInfo!=null) {
                    ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long press is consumed with no action.
                return true;
            }
        });
        // First request, sent with offset 0.
        getProductInfoList("init");
    }

    @Override
    public void refreshData() {
        // Before initView the adapter is null, so nothing is sent. The refresh keeps the mUserId
        // read in initView.
        if(mQuickAdapter!=null){
            mLoadingPageNum=0;
            getProductInfoList("refreshData()");
        }

    }
    private void getProductInfoList(String requestFrom) {
        LogUtils.e(TAG,"ProductLikedFragment getProductInfoList() requestFrom="+requestFrom);

        // Offline, nothing is sent and the page counter is unchanged.
        boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
        if(!networkEnable){
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content=okHttpManager.buildRequstParamJson();
        // The user goes under the key "id" with productType fixed at 3. If PAGE_SIZE is 10, the
        // second request (mLoadingPageNum 1) sends pageIndex 10. A failed put is only printed.
        try {
            content.put("id", mUserId);
            //产品类型
            content.put("productType", 3);
            //pageIndex=开始位置
            content.put("pageIndex", mLoadingPageNum*RecyclerViewUtil.PAGE_SIZE);
            //pageSize = 10
            content.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException  e) {
            e.printStackTrace();
        }

        JSONObject reqJson = RequRespUtil.encryptReqJson(content);

        Call<AppBean<AppData>> call=okHttpManager.getAppActionsApi()
                .getPaisedProductByUserId(okHttpManager.buildRequestFormBody(reqJson.toString()));
        if(call!=null){
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A non-2xx status fails the page so the load-more row offers a retry.
                    if (!response.isSuccessful()) {
                        //请求失败时提示网络错误
                        ToastUtil.showNetError();
                        LogUtils.e(TAG,"onResponse error code="+response.code()+response.errorBody());
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    // Only retCode "0000" fills the list. Other codes fail the page, so the
                    // load-more row offers a retry.
                    if("0000".equals(appBean.retCode)){
                        AppData dataEnc=appBean.data;
                        // Null data returns without failing the page or advancing the counter.
                        if (dataEnc==null) {
                            return;
                        }
                        AppDataDe appDataDe=RequRespUtil.excuteRepsAppBean(dataEnc,true);

                        LogUtils.e(TAG,"1getProductInfoList() appDataDe.app_service_resp_de="+appDataDe.app_service_resp_de);

                        // This endpoint's list sits under "historyProductList" in the decrypted
                        // payload.
                        String productListJson=JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,
                                "historyProductList");
                        LogUtils.e(TAG,"1getProductInfoList() productListJson="+productListJson);

                        List<ProductUserInfo> productUserInfos= JSON.parseArray(productListJson, ProductUserInfo.class);
                        // The page index is passed before the increment, so setAdapterData sees
                        // the page just received.
                        RecyclerViewUtil.setAdapterData(productUserInfos,mLoadingPageNum,mQuickAdapter);
                        mLoadingPageNum++;
                    } else {
                        mQuickAdapter.loadMoreFail();
                    }

                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    ToastUtil.showNetError();
                    mQuickAdapter.loadMoreFail();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the inherited progress dialog before teardown.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        super.onDestroy();
    }
}
