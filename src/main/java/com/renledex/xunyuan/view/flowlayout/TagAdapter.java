/*
 * Holds a list of tag items and builds one view per item for a TagFlowLayout; the layout registers
 * itself here so that clearData can rebuild it after emptying the list.
 */
package com.renledex.xunyuan.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private TagFlowLayout mTagFlowLayout;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount and clearData never meet null.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    void setTagFlowLayout(TagFlowLayout layout) {
        mTagFlowLayout = layout;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Empties the tags and the layout showing them.
     */
    public void clearData() {
        // This is the list passed to the constructor, not a copy, so the caller's list is emptied
        // too.
        mTagDatas.clear();
        if (mTagFlowLayout != null) {
            mTagFlowLayout.changeAdapter();
        }
    }
}
