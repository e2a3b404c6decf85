/*
 * Stand-in for org.kakrot.tiktok's ScaleScrollView (a widget module no registry serves):
 * a NestedScrollView that, when pulled down at its top, enlarges a target view (the header
 * banner) and lets it spring back on release.
 */
package org.kakrot.tiktok.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScaleScrollView extends NestedScrollView {

    private static final float MAX_SCALE = 1.5f;

    private View targetView;
    private float downY = -1;
    private boolean pulling;

    public ScaleScrollView(Context context) {
        super(context);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (targetView != null && targetView.getHeight() > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                        }
                        float distance = ev.getY() - downY;
                        if (distance > 0) {
                            pulling = true;
                            float scale = Math.min(MAX_SCALE, 1 + distance * 0.5f / targetView.getHeight());
                            targetView.setPivotY(0);
                            targetView.setScaleX(scale);
                            targetView.setScaleY(scale);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (pulling) {
                        pulling = false;
                        targetView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
