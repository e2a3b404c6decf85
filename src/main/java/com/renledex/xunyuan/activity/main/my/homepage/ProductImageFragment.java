/*
 * Shows one user's products of a given type as a paged list, loading each page from a server call
 * and handing it to the adapter through RecyclerViewUtil.setAdapterData. initView reads the user
 * id, show mode and product type from the arguments, wires the adapter's load-more, click and
 * long-press handlers, then requests the first page; refreshData resets paging and requests again.
 * mLoadingPageNum is shared by the request builder and the response handler: it sets the offset of
 * each request and advances after each page that is shown. The "more" button opens a HomePopWindow
 * whose callback, onEditItemClick, either opens the product or deletes it after confirmation and
 * posts a MyHomeDataEvent.
 */
package com.renledex.xunyuan.activity.main.my.homepage;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.product.ProductMultipleQuickAdapter;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.chat.chat.toshare.ProductToShareActivity;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.ProductManager;
import com.renledex.xunyuan.manager.net.ProductController;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;
import com.renledex.xunyuan.view.editpop.HomePopData;
import com.renledex.xunyuan.view.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kakrot.tiktok.widget.ScrollSetListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 按产品类型显示用户产品列表的fragment
 * 从接口拿listview需要的数据
 */

public class ProductImageFragment  extends BaseFragment implements HomePopWindow.HomePopWindowListener {
    //标记已经load更多的次数
    private int mLoadingPageNum=0;
    //本页面显示数据的View的跟容器
    private View mRootView;
    //需要绑定数据的recyclerview
    private RecyclerView mRecyclerView;
    //RecyclerView的adapter
    private ProductMultipleQuickAdapter mQuickAdapter;
    //接口请求业务中需要用的上传要解析的数据的id
    private int mUserId;
    //item显示模式
    private int mShowMode;
    /**
     * Set only by the second constructor; when present, initView hands it the root view and the
     * "position" argument.
     */
    private ScrollSetListener mScrollSetListener;
    //产品类型
    private int mProductType;

    /**
     * Leaves mScrollSetListener null, so initView skips the scroll callback.
     */
    public ProductImageFragment(){
        super();
    }

    public ProductImageFragment(ScrollSetListener mScrollSetListener){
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
        // Without arguments the three fields keep the Java default 0, not the fallbacks (login
        // user id, mode 1, type 2) that apply when only a key is missing.
        if(getArguments()!=null){
            mUserId=getArguments().getInt("id",
                    AppAcountCache.getLoginUserId());
            mShowMode=getArguments().getInt("PRODUCT_ITEM_SHOW_MODE",
                    1);
            mProductType=getArguments().getInt("productType",
                    2);
        }

        if(mScrollSetListener!=null){
            // A missing "position" key reads as 0.
            int position=getArguments().getInt("position");
            mScrollSetListener.onSerCurrentView(rootView, position);
        }
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        //reculerview布局显示设置
        RecyclerViewUtil.setLayoutManagerLineDividerScroll(mRecyclerView, getActivity());

        //实例化RecyclerView的adapter
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(),new ArrayList<>());
        //设置显示模式
        mQuickAdapter.setShowMode(mShowMode);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.bindToRecyclerView(mRecyclerView);
        //加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page at the offset given by the current mLoadingPageNum.
                getProductInfoList("onLoadMoreRequested()");
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mQuickAdapter);
        //设置没数据时的默认展示view
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
        //item中控件点击事件
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up before the view check, so it is the row's product for
                // every branch below.
                ProductUserInfo productUserInfo=
                        mQuickAdapter.getItem(position);
                if(view==null){
                    return;
                }
                // Avatar or name opens the owner's detail page and returns, so no later branch
                // runs for this tap.
                if(view.getId()==R.id.iv_img||view.getId()==R.id.tv_user_name){
                    UserDetailActivity.startActivity(getActivity(), productUserInfo.getProductUserName(),
                            productUserInfo.getProductUserId());
                    return;
                }

                if(view.getId()==R.id.iv_product_bg||view.getId()==R.id.iv_play_icon){
                    ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
                }

                if(view.getId()==R.id.tv_more){
                    // The row position is kept in the popup singleton; onEditItemClick reads it
                    // back from there instead of using its own position argument.
                    HomePopWindow.getInstance().setListViewPostion(position);
                    // MainActivity supplies the last raw touch coordinates for placing the popup;
                    // another host places it at the button.
                    int[] location = new int[2];
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        location[0] = (int) mainActivity.getRawX();
                        location[1] = (int) mainActivity.getRawY();
                    } else {
                        view.getLocationOnScreen(location);
                    }
                    int rawX = location[0];
                    int rawY = location[1];
                    // This fragment is passed as the listener, so the chosen popup action arrives
                    // in onEditItemClick.
                    HomePopWindow.getInstance().showPopWindow(7, view, rawX, rawY, ProductImageFragment.this);
                }
            }
        });
        //item的点击事件
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productUserInfo=
                        (ProductUserInfo) adapter.getItem(position);
                FragmentActivity fragmentActivity = getActivity();
                // Inside ProductToShareActivity a tap returns the product to that activity as the
                // picked result instead of opening it.
                if(fragmentActivity!=null&&fragmentActivity instanceof ProductToShareActivity){
                    ((ProductToShareActivity) fragmentActivity).setProductInfoResultFinish(productUserInfo.getProductId(), productUserInfo);
                    return;
                }
                if (productUserInfo!=null) {
                    ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
                }
            }
        });

        //item的长按事件
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press, so nothing else reacts to it.
                return true;
            }
        });
        // First request: mLoadingPageNum is still 0, so pageIndex is 0.
        getProductInfoList("initView()");
    }

    @Override
    public void refreshData() {
        // mQuickAdapter is null until initView runs, so a refresh before then sends nothing.
        if(mQuickAdapter!=null){
            // Paging restarts from offset 0. The id is reread so the list can follow a changed
            // argument or login; without arguments it stays as initView left it.
            mLoadingPageNum=0;
            if (getArguments() != null) {
                mUserId = getArguments().getInt("id", AppAcountCache.getLoginUserId());
            }
            getProductInfoList("refreshData");
        }

    }

    /**
     * 获取产品列表的接口处理业务
     */
    private void getProductInfoList(String requestFrom) {
        // requestFrom is used only in this log line.
        LogUtils.e(TAG,"getProductInfoList() requestFrom="+requestFrom+" mUserId="+mUserId);
        boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
        // Offline, no request is sent and mLoadingPageNum stays unchanged.
        if(!networkEnable){
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content=okHttpManager.buildRequstParamJson();
        // pageIndex is an item offset, not a page number: if PAGE_SIZE is 10, the third request
        // (mLoadingPageNum 2) sends pageIndex 20. A failed put is only printed, and the request
        // still goes out with the fields added so far.
        try {
            content.put("productUseId", mUserId);
            content.put("productType", mProductType);
            //pageIndex=开始位置
            content.put("pageIndex", mLoadingPageNum*RecyclerViewUtil.PAGE_SIZE);
            //pageSize = 10
            content.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException  e) {
            e.printStackTrace();
        }

        // The parameters are encrypted before being sent as a form body.
        JSONObject reqJson = RequRespUtil.encryptReqJson(content);

        Call<AppBean<AppData>> call=okHttpManager.getAppActionsApi()
                .getProductByType(okHttpManager.buildRequestFormBody(reqJson.toString()));
        // If the API returns no Call, nothing is sent and no callback runs.
        if(call!=null){
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A non-2xx HTTP status fails the page so the load-more row can retry.
                    if (!response.isSuccessful()) {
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
                    // Only retCode "0000" updates the list. Any other code fails the page, so the
                    // load-more row offers a retry.
                    if("0000".equals(appBean.retCode)){
                        AppData dataEnc=appBean.data;
                        // Null data returns without failing the page or advancing mLoadingPageNum.
                        if (dataEnc==null) {
                            return;
                        }
                        // The payload is decrypted, then the "productList" field is pulled out as
                        // a JSON string and parsed by fastjson into ProductUserInfo objects.
                        AppDataDe appDataDe=RequRespUtil.excuteRepsAppBean(dataEnc,true);
                        String productListJson= JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,
                                "productList");
                        LogUtils.e(TAG,"1getProductInfoList() productListJson="+productListJson);

                        List<ProductUserInfo> productUserInfos= JSON.parseArray(productListJson, ProductUserInfo.class);
                        // The counter is passed before the increment, so setAdapterData sees the
                        // index of the page just received; the increment moves the next request
                        // one page further.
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
        // Dismisses the inherited progress dialog before the fragment is torn down.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        super.onDestroy();
    }

    @Override
    public void onEditItemClick(View v, int listviewPostion, int action, String type) {
        // The row index comes from the popup singleton, set when tv_more was tapped.
        int itemPosition = HomePopWindow.getInstance().getListviewPostion();
        ProductUserInfo productUserInfo = mQuickAdapter.getItem(itemPosition);
        if (action == HomePopData.ACTION_TO_OPEN_PLAY) {
            ProductManager.getInstance().startActivity(getActivity(), productUserInfo);
        } else if (action == HomePopData.ACTION_CHAT_COLLECTION_DELETE) {
            // The delete request is sent only after the user confirms this dialog.
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is reread from the singleton at confirm time and used for both
                    // the request and the removal.
                    int listViewPostion = HomePopWindow.getInstance().getListviewPostion();
                    LogUtils.e(TAG, "delete productid =" + productUserInfo.getProductId());
                    ProductController.getInstance().excuteProductInfoStatusToDelete(productUserInfo.getProductId(), listViewPostion,
                            new ProductController.ProductInfoListener() {
                                @Override
                                public void onUpdateProductSuccess(int position, int productStatus) {
                                    // The row is removed only after the server reports success.
                                    // The posted event carries this fragment's product type, with
                                    // account-data and fragment change flags set.
                                    mQuickAdapter.remove(listViewPostion);
                                    ToastUtil.show("删除成功");
                                    MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
                                    myHomeDataEvent.setMainAcountDataChange(true);
                                    myHomeDataEvent.setFragmentChange(true);
                                    myHomeDataEvent.setProductType(mProductType);
                                    EventBus.getDefault().post(myHomeDataEvent);
                                }

                                @Override
                                public void onUpdateProductError(String s) {
                                    LogUtils.e(TAG, "delete error =" + s);
                                    // On failure the list is left unchanged; only a log line and a
                                    // toast appear.
                                    ToastUtil.show("删除失败，请联系群主");
                                }
                            });
                }
            });
        }
    }

}
