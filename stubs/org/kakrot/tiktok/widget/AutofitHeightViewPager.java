/*
 * Stand-in for org.kakrot.tiktok's AutofitHeightViewPager (a widget module no registry serves):
 * a ViewPager, placed inside a scroll view, that takes the height of the current page's content.
 * Pages register their root view with setViewPosition; updateHeight switches to another page.
 */
package org.kakrot.tiktok.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutofitHeightViewPager extends ViewPager {

    private final SparseArray<View> pageViews = new SparseArray<>();
    private int currentPosition;

    public AutofitHeightViewPager(Context context) {
        super(context);
    }

    public AutofitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPosition(View view, int position) {
        pageViews.put(position, view);
        if (position == currentPosition) {
            requestLayout();
        }
    }

    public void updateHeight(int position) {
        currentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(currentPosition);
        if (page != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = page.getMeasuredHeight();
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
