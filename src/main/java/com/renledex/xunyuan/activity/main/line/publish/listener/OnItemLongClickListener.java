/*
 * Callback for a long press on an image list item, given the row's holder, its position and the
 * pressed view.
 */
package com.renledex.xunyuan.activity.main.line.publish.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述: 图片列表项长按
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
