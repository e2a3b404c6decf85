/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no registry serves:
 * no video is decoded. The player takes the URL, and playing advances a position over a nominal
 * duration (DURATION_MS) on the main thread, reporting progress to the GSYVideoProgressListener
 * and play states to the VideoAllCallBack; it pauses, resumes, loops and is released.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    protected static final int DURATION_MS = 15000;
    private static final int TICK_MS = 500;

    protected String mUrl;
    protected String mTitle;
    protected boolean mLooping;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    private int mPosition;
    private GSYVideoProgressListener mProgressListener;
    private VideoAllCallBack mVideoAllCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        GSYVideoManager.register(this);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        GSYVideoManager.register(this);
    }

    /**
     * The cacheWithPlay argument is ignored in this stub; the library uses it to cache the stream
     * while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        mUrl = url;
        mTitle = title;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        return mPosition;
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(null, mTitle);
            }
            return;
        }
        mPosition = 0;
        // Playback starts at once here, and onPrepared is called synchronously; the library first
        // enters a preparing state and calls onPrepared only once the media is ready.
        setState(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops playing and forgets the position. */
    public void release() {
        mPosition = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    protected void setState(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mTick);
        if (state == CURRENT_STATE_PLAYING) {
            mHandler.postDelayed(mTick, TICK_MS);
        }
        onStateChanged(state);
    }

    /** Lets a subclass show the state. */
    protected void onStateChanged(int state) {
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPosition = Math.min(DURATION_MS, mPosition + TICK_MS);
            if (mProgressListener != null) {
                // Duration is always the fixed DURATION_MS and the buffered share is always 100
                // here; the library reports the media's own duration and buffering.
                mProgressListener.onProgress(mPosition * 100 / DURATION_MS, 100, mPosition, DURATION_MS);
            }
            if (mPosition < DURATION_MS) {
                mHandler.postDelayed(this, TICK_MS);
            } else if (mLooping) {
                mPosition = 0;
                mHandler.postDelayed(this, TICK_MS);
            } else {
                setState(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
                }
            }
        }
    };
}
