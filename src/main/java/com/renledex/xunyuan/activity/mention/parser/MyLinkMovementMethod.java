/*
 * Lets LinkMovementMethod act only when the touch lands on a ClickableSpan. Otherwise it returns
 * false, so the TextView does not consume the event and it goes to the parent.
 */
package com.renledex.xunyuan.activity.mention.parser;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 描述: 只处理点在链接上的触摸，其余交给外层（列表项点击）
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    public MyLinkMovementMethod() {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates by removing padding and adding scroll,
        // so the offset lookup matches the drawn text.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
