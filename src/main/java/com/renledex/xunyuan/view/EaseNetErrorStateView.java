/*
 * Sits over a content view and swaps visibility with it. Any type other than NO_ERROR shows this
 * view with a text and makes the content invisible; NO_ERROR hides it and shows the content.
 * initErrorView links the content and the callbacks. Entering LOADING starts a 20-second timer
 * that reports onNetTimeOut if the state is still LOADING, and each state change cancels the
 * pending timer. A tap outside loading asks for a refresh when a network is connected and reports
 * onNetError otherwise.
 */
package com.renledex.xunyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renledex.xunyuan.util.PhoneManager;

/**
 * Covers a content view while it loads or after it failed: loading, timeout and no-network
 * states; a tap on an error asks for a refresh.
 */
public class EaseNetErrorStateView extends FrameLayout implements View.OnClickListener {

    public enum ErrorType {
        ERROR_TYPE_LOADING, ERROR_TYPE_CONNECT_TIME_OUT, ERROR_TYPE_NO_NET, ERROR_TYPE_NO_ERROR
    }

    public interface ErrorStateViewResult {
        void onNeedRefresh();

        void onNetTimeOut();

        void onNetError();
    }

    private static final long LOADING_TIME_OUT = 20000;

    private final TextView mTextView;
    private View mContentView;
    private ErrorStateViewResult mResult;
    private ErrorType mCurrentErrorType = ErrorType.ERROR_TYPE_NO_ERROR;
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports only while still loading and with a callback set.
            if (mCurrentErrorType == ErrorType.ERROR_TYPE_LOADING && mResult != null) {
                mResult.onNetTimeOut();
            }
        }
    };

    public EaseNetErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole view is the tap target, so a tap anywhere on it counts.
        setOnClickListener(this);
    }

    public void initErrorView(View contentView, ErrorStateViewResult result) {
        mContentView = contentView;
        mResult = result;
    }

    public ErrorType getCurrentErrorType() {
        return mCurrentErrorType;
    }

    public void refleshState(ErrorType type, String msg) {
        mCurrentErrorType = type;
        // Cancelling first keeps at most one timer pending, and it belongs to the latest LOADING
        // call.
        removeCallbacks(mTimeOutRunnable);
        switch (type) {
            case ERROR_TYPE_LOADING:
                mTextView.setText("加载中…");
                // The timer only reports and does not change the state; to show the timeout text,
                // the callback has to call refleshState, for example with CONNECT_TIME_OUT.
                postDelayed(mTimeOutRunnable, LOADING_TIME_OUT);
                break;
            case ERROR_TYPE_CONNECT_TIME_OUT:
                mTextView.setText("连接超时，点击重试");
                break;
            case ERROR_TYPE_NO_NET:
                // A null msg gives the plain text; any other msg, even an empty one, is added on a
                // second line.
                mTextView.setText(msg == null ? "网络出错，点击重试" : "网络出错，点击重试\n" + msg);
                break;
            default:
                // NO_ERROR keeps the old text, which is hidden anyway.
                break;
        }
        setVisibility(type == ErrorType.ERROR_TYPE_NO_ERROR ? GONE : VISIBLE);
        if (mContentView != null) {
            // INVISIBLE rather than GONE keeps the content's space in the layout while a state
            // shows.
            mContentView.setVisibility(type == ErrorType.ERROR_TYPE_NO_ERROR ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps while loading, or before initErrorView, do nothing.
        if (mResult == null || mCurrentErrorType == ErrorType.ERROR_TYPE_LOADING) {
            return;
        }
        // The network is checked at tap time; the state is not changed here, so the callback
        // decides what shows next.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            mResult.onNeedRefresh();
        } else {
            mResult.onNetError();
        }
    }
}
