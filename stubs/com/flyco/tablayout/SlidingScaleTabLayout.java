/*
 * Stand-in for the SlidingScaleTabLayout of a FlycoTabLayout fork (no registry serves it), built
 * on the served com.flyco.tablayout.SlidingTabLayout: the selected tab's title is shown enlarged.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SlidingScaleTabLayout extends SlidingTabLayout {

    private static final float SELECTED_SCALE = 1.2f;

    public SlidingScaleTabLayout(Context context) {
        super(context);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateScale(getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateScale(position);
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        updateScale(currentTab);
    }

    @Override
    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        super.setCurrentTab(currentTab, smoothScroll);
        updateScale(currentTab);
    }

    private void updateScale(int current) {
        for (int i = 0; i < getTabCount(); i++) {
            TextView title = getTitleView(i);
            if (title != null) {
                float scale = i == current ? SELECTED_SCALE : 1f;
                title.setScaleX(scale);
                title.setScaleY(scale);
            }
        }
    }
}
