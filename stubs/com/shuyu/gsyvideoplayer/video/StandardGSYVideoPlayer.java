/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no
 * registry serves: the player with its controls built in code (title, back and full-screen
 * buttons, a bottom progress bar, a thumb shown until playing starts, a centre label of the play
 * state). A single tap plays or pauses, a double tap goes to the DoubleClickListener.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public interface DoubleClickListener {
        void onDoubleClick(MotionEvent e);
    }

    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private ProgressBar mBottomProgressBar;
    private FrameLayout mThumbContainer;
    private TextView mStateView;
    private GestureDetector mGestureDetector;
    private DoubleClickListener mDoubleClickListener;
    private GSYVideoProgressListener mOuterProgressListener;
    private boolean mTouchWiget = true;
    private boolean mDouyinMode;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int bar = (int) (48 * context.getResources().getDisplayMetrics().density);
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStateView = new TextView(context);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setTextSize(18);
        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBackButton = new ImageView(context);
        mBackButton.setBackgroundColor(Color.DKGRAY);
        addView(mBackButton, new LayoutParams(bar, bar, Gravity.TOP | Gravity.START));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bar, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = bar;
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTitleTextView, titleParams);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setBackgroundColor(Color.DKGRAY);
        addView(mFullscreenButton, new LayoutParams(bar, bar, Gravity.BOTTOM | Gravity.END));
        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgressBar.setMax(100);
        addView(mBottomProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (2 * context.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        super.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                mBottomProgressBar.setProgress(progress);
                if (mOuterProgressListener != null) {
                    mOuterProgressListener.onProgress(progress, secProgress, currentPosition, duration);
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                singleTapConfirmed();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleClickListener != null) {
                    mDoubleClickListener.onDoubleClick(e);
                }
                return true;
            }
        });
        onStateChanged(mCurrentState);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean set = super.setUp(url, cacheWithPlay, title);
        mTitleTextView.setText(title);
        return set;
    }

    @Override
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mOuterProgressListener = listener;
    }

    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ProgressBar getBottomProgressBar() {
        return mBottomProgressBar;
    }

    /** Whether taps on the player play/pause it and reach the DoubleClickListener. */
    public void setIsTouchWiget(boolean touchWiget) {
        // In this stub, false hands every touch to the default handling, so taps stop playing,
        // pausing and reaching the DoubleClickListener. In the library, this flag only turns the
        // drag gestures for seeking, volume and brightness on or off.
        mTouchWiget = touchWiget;
    }

    /** Douyin (TikTok) mode: the state label shows only while paused. */
    public void setIsDouyinMode(boolean douyinMode) {
        mDouyinMode = douyinMode;
        onStateChanged(mCurrentState);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    /** A confirmed single tap: starts, pauses or resumes playing. */
    public void singleTapConfirmed() {
        // Here a single tap plays, pauses or resumes. In the library, a single tap shows or hides
        // the controls and a double tap plays or pauses. Here a double tap only reaches the
        // DoubleClickListener.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchWiget) {
            // Only taps are recognised here. The library's player also seeks on horizontal drags
            // and changes volume or brightness on vertical drags, which this stub does not do.
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStateChanged(int state) {
        if (mStateView == null) {
            return;
        }
        mThumbContainer.setVisibility(state == CURRENT_STATE_NORMAL ? View.VISIBLE : View.GONE);
        switch (state) {
            case CURRENT_STATE_PLAYING:
                mStateView.setText("播放中");
                break;
            case CURRENT_STATE_PAUSE:
                mStateView.setText("暂停");
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mStateView.setText("播放完成");
                break;
            default:
                mStateView.setText("");
                break;
        }
        mStateView.setVisibility(mDouyinMode && state != CURRENT_STATE_PAUSE ? View.GONE : View.VISIBLE);
    }
}
