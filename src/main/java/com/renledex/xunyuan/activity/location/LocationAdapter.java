/*
 * Binds LocationPoi rows to activity_location_item and switches which views are visible according
 * to the row type set by LocationActivity.
 */
package com.renledex.xunyuan.activity.location;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;

public class LocationAdapter extends BaseQuickAdapter<LocationPoi, BaseViewHolder> {
    private static final String TAG = "LocationAdapter";
    private Activity activity;

    public LocationAdapter(Activity activity) {
        super(R.layout.activity_location_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, LocationPoi info) {
        if (info.getType() == 1) {
            holder.setGone(R.id.tv_title, false);
            holder.setGone(R.id.tv_content, false);
            holder.setGone(R.id.tv_no, true);
        } else {
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.tv_content, true);
            holder.setGone(R.id.tv_no, false);
            holder.setText(R.id.tv_title, info.getName());
            holder.setText(R.id.tv_content, info.getAddress());
        }
    }
}
