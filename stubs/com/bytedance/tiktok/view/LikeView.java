/*
 * Stand-in for the TikTok-style video page's touch layer (com.bytedance.tiktok widgets, not served
 * by any registry): a single tap plays or pauses, a double tap likes, a swipe up asks for comments.
 */
package com.bytedance.tiktok.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LikeView extends RelativeLayout {

    public interface OnLikeListener {
        void onLikeListener();

        void onScrollTopListener();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }

    private OnLikeListener mOnLikeListener;
    private OnPlayPauseListener mOnPlayPauseListener;
    private final GestureDetector mGestureDetector;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnPlayPauseListener != null) {
                    mOnPlayPauseListener.onPlayOrPause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnLikeListener != null) {
                    mOnLikeListener.onLikeListener();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getY() < e1.getY() && mOnLikeListener != null) {
                    mOnLikeListener.onScrollTopListener();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mOnLikeListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        mOnPlayPauseListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
