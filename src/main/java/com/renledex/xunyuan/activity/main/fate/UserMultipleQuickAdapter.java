/*
 * Binds user rows for FateFragment's list through BaseMultiItemQuickAdapter, which picks each
 * row's layout from UserInfo's item type as registered in the constructor. convert registers
 * iv_img and tv_user_name as child-click targets for every row. It then fills type-1 rows with the
 * avatar, sign, labels and a coloured name, and sets up a three-column image grid for type-4 rows.
 * bindData ties a TTFeedAd to a row's views so the ad SDK sees clicks on them.
 */
package com.renledex.xunyuan.activity.main.fate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.ProductImageAdapter;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.recycler.FullyGridLayoutManager;
import com.renledex.xunyuan.view.AvatarImageView;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMultipleQuickAdapter extends BaseMultiItemQuickAdapter<UserInfo, BaseViewHolder> {

    public static final int ITEM_VIEW_AD_BANNER = 0x0065; //广告Banner
    private Activity mActivity;
    public static final int ITEM_VIEW_AD_TU_TOP = 0x0066; //广图顶部 1图
    public static final int ITEM_VIEW_AD_WEN_TOP = 0x0067; //广文顶部
    public static final int ITEM_VIEW_AD_TU_TWO = 0x0068; //广位置 2位置
    public static final int ITEM_VIEW_AD_TU_TWO2 = 0x0069; //广位置 2位置
    public static final int ITEM_VIEW_AD_TU_THREE = 0x006A; //广位置 3位置

    public static final String TAG = "UserMultipleQuickAdapter";
    public static final int ITEM_VIEW_NORMAL_USER = 1; //用户


    public UserMultipleQuickAdapter(Activity activity, List<UserInfo> data) {
        super(data);
        mActivity = activity;
        // Each number is matched against UserInfo's item type to choose the row layout. convert
        // fills content only for types 1 and 4, so rows of types 2, 8 and 16 get just their layout
        // and the child-click registration.
        addItemType(ITEM_VIEW_NORMAL_USER, R.layout.user_layout_item_text);
        addItemType(2, R.layout.product_layout_item_image_one);
        addItemType(4, R.layout.product_layout_item_image_many);
        addItemType(8, R.layout.product_layout_item_video);
        addItemType(16, R.layout.product_layout_item_recite);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {

        // These two child ids are what FateFragment's OnItemChildClickListener receives; it opens
        // the user's detail page.
        helper.addOnClickListener(R.id.iv_img)
                .addOnClickListener(R.id.tv_user_name);

        switch (helper.getItemViewType()) {
            case ITEM_VIEW_NORMAL_USER: {

                AvatarImageView avatarImageView = helper.getView(R.id.iv_img);
                avatarImageView.setImageUrlAddVRectBig(item);
                String userLabels = CMStringFormat.getUserLabels(item);
                if (!TextUtils.isEmpty(item.getUserSign())) {
                    helper.setText(R.id.tv_user_introduce, item.getUserSign());
                    // setVisible(false) makes the intro INVISIBLE, so it keeps its space. The
                    // labels below use setGone instead, where false removes the view from the
                    // layout and true shows it.
                    helper.setVisible(R.id.tv_user_introduce, true);
                } else {
                    helper.setVisible(R.id.tv_user_introduce, false);
                }

                if (!TextUtils.isEmpty(userLabels)) {
                    helper.setText(R.id.tv_user_labels, userLabels);
                    helper.setGone(R.id.tv_user_labels, true);
                } else {
                    helper.setGone(R.id.tv_user_labels, false);
                }
                helper.setText(R.id.tv_user_name, item.getUserName());

                // 2 = real-name authentication passed
                if (item.getUserAuthStatus() == 2) {
                    // The colour is set in both branches because rows are recycled; without the
                    // else, a previous row's red would stay on this one.
                    helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));
                } else {
                    helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
                }
                break;
            }
            case 4: {
                RecyclerView recyclerView = helper.getView(R.id.recycler);
                // A new FullyGridLayoutManager and a new ProductImageAdapter are created on every
                // bind, while the spacing decoration is added only once per RecyclerView.
                recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3,
                        GridLayoutManager.VERTICAL, false));
                int spanCount = 3; // 3 columns
                // 3 dp is converted to pixels for the screen's density; at density 2.0 this gives
                // 6 px between grid cells.
                int spacing = ScreenUtils.dip2px(mContext, 3);
                boolean includeEdge = false;
                if (recyclerView.getItemDecorationCount() == 0) { // 复用的行已有间距
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
                }
                final ProductImageAdapter productImageAdapter = new ProductImageAdapter(mContext);
                recyclerView.setAdapter(productImageAdapter);
                break;
            }
        }
    }

    //一个feed广告View
    private void bindData(BaseViewHolder holder, TTFeedAd ad) {
        //注册广告
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        // The whole row is registered as a click view, while the button, title, description and
        // image are registered as creative views with the ad SDK.
        clickViews.add(holder.itemView);

        //创意按钮注册同上
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.getView(R.id.btn_listitem_creative));
        creativeViews.add(holder.getView(R.id.tv_listitem_ad_title));
        creativeViews.add(holder.getView(R.id.tv_listitem_ad_desc));
        creativeViews.add(holder.getView(R.id.iv_img));

        ad.registerViewForInteraction((ViewGroup)
                        holder.itemView,
                clickViews,
                creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                    }
                });
    }

}
