/*
 * Singleton around the FloatWindow library's default floating view, which is a round "copy read"
 * button shown over other apps; tapping it calls CopyMotitorActivity.startActivityForRead.
 * checkInit has to build the window first, because every show, hide, visibility and permission
 * call does nothing or returns false while FloatWindow.get() is null. The library's show and hide
 * events go to the one registered FloatWindowListener. Permission results go to the
 * PermissionListener last passed to tryRequestPermission.
 */
package com.renledex.xunyuan.activity.main.weixin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.manager.notifaction.NotificationHelper;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ScreenViewUtil;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

public class FloatWindowManager implements View.OnClickListener, PermissionListener {

    private static final String TAG = "FloatWindowManager";

    private static FloatWindowManager mInstance;

    /**
     * Lazily creates the single instance on first use. The lock is taken only while the field is
     * still null.
     */
    public static FloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatWindowManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Passes only onShow and onHide on to mFloatWindowListener; the other events are just logged.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
        }

        @Override
        public void onShow() {
            Log.d(TAG, "onShow");
            if (mFloatWindowListener != null) {
                mFloatWindowListener.onShow();
            }
        }

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
            if (mFloatWindowListener != null) {
                mFloatWindowListener.onHide();
            }
        }

        @Override
        public void onDismiss() {
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };

    /**
     * A new TextView is built on every call, but it is used only when no window exists yet, so
     * later calls leave the first window unchanged. The application context is used so the view is
     * not tied to the calling activity.
     */
    private void checkInit(Activity activity) {
        TextView textViewReadOn = new TextView(FindFateApplication.getInstance());
        textViewReadOn.setClickable(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.setMargins(10, 10, 10, 10);
        textViewReadOn.setLayoutParams(layoutParams);
        textViewReadOn.setText("复制\n朗读");
        textViewReadOn.setGravity(Gravity.CENTER);
        textViewReadOn.setTextSize(13);
        textViewReadOn.setTextColor(Color.WHITE);
        textViewReadOn.setPadding(5, 5, 5, 5);
        textViewReadOn.setFocusable(true);
        Drawable drawableReadOn = CMAndroidViewUtil.getDrawable(R.drawable.circle_read_on_bg);
        CMAndroidViewUtil.setBackgroundOfVersion(textViewReadOn, drawableReadOn);
        textViewReadOn.setOnClickListener(this);

        // 54 dp converted to pixels is the window's width and height; for example, at density 3
        // that gives 162 px.
        int sideSize = ScreenViewUtil.dp2px(activity, 54);
        if (FloatWindow.get() == null) {
            FloatWindow
                    .with(FindFateApplication.getInstance())
                    .setView(textViewReadOn)
                    .setWidth(sideSize) //设置悬浮控件宽高
                    .setHeight(sideSize)
                    .setXViewWidth(sideSize)
                    .setY(1, 0.8f) //设置控件初始位置（按屏幕高度比例）
                    .setDesktopShow(true)//桌面显示
                    .setViewStateListener(mViewStateListener) //监听悬浮控件状态改变
                    .setPermissionListener(this) //监听权限申请结果
                    .build();
        }
    }

    /**
     * Order matters here: init builds the window first, so hasPermission has a window to ask.
     */
    public boolean checkInitHasPermission(Activity activity) {
        checkInit(activity);
        return hasPermission();
    }

    /**
     * The listener is stored before the request so that onSuccess and onFail can reach it. The
     * window is shown right after the request is issued, and the outcome arrives later. With no
     * window built, nothing happens and the listener is never called.
     */
    public void tryRequestPermission(PermissionListener listener) {
        LogUtils.e(TAG,"checkRequestPermission() ");
        mPermissionListener = listener;
        if (FloatWindow.get() != null) {
            FloatWindow.get().requestPermission();
            show();
        }
    }

    public void tryShow(Activity activity) {
        boolean hasPermission = hasPermission();
        LogUtils.e(TAG,"checkShow() hasPermission=" + hasPermission);
        if (hasPermission) {
            show();
        }
    }

    /**
     * The floating button's tap starts the clipboard read.
     */
    @Override
    public void onClick(View v) {
        CopyMotitorActivity.startActivityForRead();
    }

    /**
     * The activity is used only to remove the persistent notification, and that happens only when
     * a window exists.
     */
    public void hide(Activity activity) {
        LogUtils.e(TAG,"hide()="+FloatWindow.get());
        if (FloatWindow.get() != null) {
            FloatWindow.get().hide();
            // 隐藏微信复制的常驻通知
            NotificationHelper.getInstance().hideNotificationForWXCopy(activity);
        }
    }

    public void show() {
        if (FloatWindow.get() != null) {
            FloatWindow.get().show();
        }
    }

    /**
     * Returns false until checkInit has built the window.
     */
    public boolean isShowing() {
        if (FloatWindow.get() != null) {
            return FloatWindow.get().isShowing();
        } else {
            return false;
        }
    }

    private boolean hasPermission() {
        if (FloatWindow.get() != null) {
            return FloatWindow.get().hasPermission();
        } else {
            return false;
        }
    }

    /**
     * Passes the library's permission result to the caller of tryRequestPermission, if there is
     * one.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG,"onSuccess");
        if (mPermissionListener != null) {
            mPermissionListener.onSuccess();
        }
    }

    @Override
    public void onFail() {
        LogUtils.e(TAG,"onFail");
        if (mPermissionListener != null) {
            mPermissionListener.onFail();
        }
    }

    /**
     * WXCopyFragment implements this to show its notification and dialog when the button appears.
     */
    public interface FloatWindowListener {
        void onShow();
        void onHide();
    }
    /**
     * There is only one listener; each set replaces the previous one.
     */
    private FloatWindowListener mFloatWindowListener;
    public void setFloatWindowListener(FloatWindowListener listener) {
        mFloatWindowListener = listener;
    }

    private PermissionListener mPermissionListener;

}
