/*
 * Adapter that binds ReadTextInfo history rows to one row layout, with an icon, read count, text
 * and formatted update date.
 */
package com.renledex.xunyuan.activity.main.weixin;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.database.readtext.ReadTextInfo;
import com.renledex.xunyuan.util.CMStringFormat;

import java.util.List;

public class WXCopyQuickAdapter extends BaseMultiItemQuickAdapter<ReadTextInfo, BaseViewHolder> {

    public static final String TAG = "WXCopyQuickAdapter";

    // 当前页面 item
    public static final int ITEM_VIEW_WX_COPY_NORMAL = 0;

    private Activity mActivity;

    public WXCopyQuickAdapter(Activity activity, List<ReadTextInfo> data) {
        super(data);
        mActivity = activity;

        // Only view type 0 is mapped to a layout, and convert fills in only that type.
        addItemType(ITEM_VIEW_WX_COPY_NORMAL, R.layout.activity_wx_copy_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReadTextInfo item) {
        switch (baseViewHolder.getItemViewType()) {
            case ITEM_VIEW_WX_COPY_NORMAL:
                if (item != null) {
                    showReadTextInfo(baseViewHolder, item);
                }
                break;
            default:
                break;
        }
    }

    private void showReadTextInfo(BaseViewHolder baseViewHolder, ReadTextInfo readTextInfo) {
        if (readTextInfo != null) {
            ImageView ivFavite = baseViewHolder.getView(R.id.iv_favite);
            // Type 4 rows show the copy icon and "read N times". Type 2048 rows show another icon
            // and a blank count.
            if (readTextInfo.getReadTextType() == 4) {
                ivFavite.setImageResource(R.mipmap.my_fregment_copy_icon);
                baseViewHolder.setText(R.id.tv_read_times, "朗读" + readTextInfo.getVisitTimes() + "次");

            } else if (readTextInfo.getReadTextType() == 2048) {
                ivFavite.setImageResource(R.mipmap.my_fregment_report_time_icon);
                baseViewHolder.setText(R.id.tv_read_times, "");
            }

            baseViewHolder.setText(R.id.tv_title, readTextInfo.getReadTextContent());
            // The update date is shown through CMStringFormat.getLangTime.
            baseViewHolder.setText(R.id.tv_date, CMStringFormat.getLangTime(readTextInfo.getReadTextUpdateDate()));
        }
    }
}
