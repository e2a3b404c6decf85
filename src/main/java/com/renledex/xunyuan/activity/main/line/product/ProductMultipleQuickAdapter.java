/*
 * Binds a list of users' works, choosing each row's layout from the work's item type. Each row
 * shows the user name and content text, and RichTextManager then sets that text on the content
 * view again. Multi-image rows get a nested three-column grid of the file URLs. Single-image and
 * video rows load the first URL as a cover. Taps on the avatar, name, cover, play icon and more
 * button are passed to the adapter's child-click listener.
 */
package com.renledex.xunyuan.activity.main.line.product;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.ProductImageAdapter;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.manager.RichTextManager;
import com.renledex.xunyuan.util.glide.GlideUtils;

import java.util.List;

/**
 * Rows of users' works, one layout per product type (2 one image, 4 many images, 8 video,
 * 16 recital, 32 voice); the content text shows its tags as links. Show mode 2 (a user's own
 * page) adds the "more" button of each row.
 */
public class ProductMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    public static final String TAG = "ProductMultipleQuickAdapter";
    /**
     * 1 by default; setShowMode(2) shows the more button on rows bound after the call.
     */
    private int mShowMode = 1;

    public ProductMultipleQuickAdapter(Context context, List<ProductUserInfo> data) {
        super(data);
        addItemType(2, R.layout.product_layout_item_image_one);
        addItemType(4, R.layout.product_layout_item_image_many);
        addItemType(8, R.layout.product_layout_item_video);
        addItemType(16, R.layout.product_layout_item_recite);
        // Types 16 and 32 share the recite layout, and neither gets a cover or grid in convert.
        addItemType(32, R.layout.product_layout_item_recite);
    }

    public void setShowMode(int showMode) {
        mShowMode = showMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        // Registering these ids sends taps on them to the adapter's item-child click listener
        // along with the row position.
        helper.addOnClickListener(R.id.iv_img)
                .addOnClickListener(R.id.tv_user_name)
                .addOnClickListener(R.id.iv_product_bg)
                .addOnClickListener(R.id.iv_play_icon)
                .addOnClickListener(R.id.tv_more);
        helper.setText(R.id.tv_user_name, item.getProductUserName());
        helper.setText(R.id.tv_content, item.getProductContentText());
        // Casts mContext to Activity, so the list must live in an Activity context.
        RichTextManager.getInstance().setText((Activity) mContext, helper.getView(R.id.tv_content), item.getProductContentText());
        // setGone here takes a visible flag: the more button shows only in mode 2.
        helper.setGone(R.id.tv_more, mShowMode == 2);
        // productFileUrl is a JSON array of URLs; a null result leads the single-image and video
        // rows to load null.
        List<String> urls = JSON.parseArray(item.getProductFileUrl(), String.class);
        if (helper.getItemViewType() == 4) {
            RecyclerView recyclerView = helper.getView(R.id.recycler);
            // A new layout manager and image adapter are built on each bind, so a recycled row
            // shows only the current work's images.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            ProductImageAdapter productImageAdapter = new ProductImageAdapter(mContext);
            productImageAdapter.setList(urls);
            recyclerView.setAdapter(productImageAdapter);
        } else if (helper.getItemViewType() == 2 || helper.getItemViewType() == 8) {
            ImageView imageView = helper.getView(R.id.iv_product_bg);
            // Loads the first URL as the cover, or null when the list is missing or empty.
            GlideUtils.load(mContext, urls == null || urls.isEmpty() ? null : urls.get(0), imageView);
        }
    }
}
