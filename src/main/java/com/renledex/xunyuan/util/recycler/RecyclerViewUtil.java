/*
 * Sets up the layout managers of the app's lists and feeds paged server results into
 * BaseQuickAdapter adapters. setAdapterData expects page numbers starting at 0 and pages of
 * PAGE_SIZE rows. It uses the page number to decide whether rows are replaced or appended, and the
 * row count to decide whether more pages may follow.
 */
package com.renledex.xunyuan.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Layout managers for the app's lists, and paged data into their adapters.
 */
public class RecyclerViewUtil {

    /** Rows a server page holds. */
    public static final int PAGE_SIZE = 10;

    public static void setLayoutManagerLine(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public static void setLayoutManagerLineDividerScroll(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Turning off nested scrolling lets the list scroll with an enclosing scroll view instead
        // of on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public static void setLayoutManagerGrid(RecyclerView recyclerView, Context context) {
        // Three columns, vertical by default.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /** Page 0 replaces the rows, a later page appends; a short page ends loading more. */
    public static <T> void setAdapterData(List<T> data, int pageNum, BaseQuickAdapter adapter) {
        if (pageNum == 0) {
            adapter.setNewData(data);
        } else if (data != null) {
            adapter.addData(data);
        }
        // A full page of 10 may be followed by more, so loading more stays on. A page of 7 rows,
        // or null, is taken as the last page, and loadMoreEnd stops further requests. A last page
        // of exactly 10 rows needs one more, empty request before loading ends.
        if (data == null || data.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }
}
