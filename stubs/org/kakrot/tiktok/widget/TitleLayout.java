/*
 * Stand-in for org.kakrot.tiktok's TitleLayout (a widget module no registry serves):
 * a title bar holding a centred title above any child views of its layout; it can be made to
 * take the clicks that land on it.
 */
package org.kakrot.tiktok.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleLayout extends FrameLayout {

    private final TextView titleView;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** true: the bar takes the clicks that land on it; false: they are not consumed by it. */
    public void setEnabledClick(boolean enabled) {
        setClickable(enabled);
    }
}
