/*
 * Closes the screen when a touch that starts near the left edge is released far enough to the
 * right; every other event is dispatched normally.
 */
package com.renledex.xunyuan.base.swipe;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.renledex.xunyuan.util.EaseProgressDialog;

/**
 * Base of the screens that close with a swipe from the left edge to the right.
 */
public class BaseSwipeBackActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected EaseProgressDialog mProgressDialog;
    private float mDownX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The edge strip is 24dp: e.g. at density 3 it is 72px, so a down at x=40 is
            // remembered while one at x=100 sets -1.
            float edge = 24 * getResources().getDisplayMetrics().density;
            mDownX = ev.getX() < edge ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mDownX >= 0) {
            // The threshold is a third of the screen width: at 1080px, a release at x=450 after a
            // down at 40 moves 410 > 360, so the screen finishes and the up is consumed.
            boolean swiped = ev.getX() - mDownX > getResources().getDisplayMetrics().widthPixels / 3f;
            mDownX = -1;
            if (swiped) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
