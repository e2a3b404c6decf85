/*
 * Stand-in for FloatWindow (com.yhao.floatwindow), which no registry serves:
 * puts one view in a window of its own through the WindowManager (an overlay window, so it stays
 * over other apps), at a position given as a share of the screen. Asking for the overlay
 * permission opens the system page; the answer is read when one of the app's activities resumes,
 * and a show asked for before the permission was granted takes effect then.
 */
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {

    private static IFloatWindow sDefault;

    public static IFloatWindow get() {
        return sDefault;
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int xViewWidth;
        private int yScreenType = -1;
        private float yRatio;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        /** The view's width, by which it is kept inside the right edge of the screen. */
        public B setXViewWidth(int xViewWidth) {
            this.xViewWidth = xViewWidth;
            return this;
        }

        /** screenType 0: a share of the screen width, 1: of the screen height. */
        public B setY(int screenType, float ratio) {
            this.yScreenType = screenType;
            this.yRatio = ratio;
            return this;
        }

        /** The window is an overlay window, so the view always stays shown over the home screen and other apps. */
        public B setDesktopShow(boolean show) {
            // The argument is ignored here; in the library, false keeps the view shown only while
            // the app is in the foreground.
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("setView() is required");
            }
            // A second build silently replaces the earlier window here; the library throws when a
            // window with the same tag has already been added.
            sDefault = new FloatPhone(this);
        }
    }

    /**
     * The window here cannot be dragged, and ViewStateListener only ever receives onShow and
     * onHide; the library lets the user move the view and reports position updates and move
     * animations.
     */
    private static class FloatPhone implements IFloatWindow {
        private final B b;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private boolean added;
        private boolean waitingForPermission;
        private boolean showWanted;

        FloatPhone(B b) {
            this.b = b;
            windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = b.width;
            params.height = b.height;
            DisplayMetrics metrics = b.context.getResources().getDisplayMetrics();
            params.x = b.xViewWidth > 0 ? metrics.widthPixels - b.xViewWidth : 0;
            if (b.yScreenType == 0) {
                params.y = (int) (metrics.widthPixels * b.yRatio);
            } else if (b.yScreenType == 1) {
                params.y = (int) (metrics.heightPixels * b.yRatio);
            }
        }

        @Override
        public void show() {
            if (!hasPermission()) {
                showWanted = true;
                return;
            }
            showWanted = false;
            if (!added) {
                windowManager.addView(b.view, params);
                added = true;
            }
            b.view.setVisibility(View.VISIBLE);
            if (b.viewStateListener != null) {
                b.viewStateListener.onShow();
            }
        }

        @Override
        public void hide() {
            showWanted = false;
            if (!added) {
                return;
            }
            b.view.setVisibility(View.GONE);
            if (b.viewStateListener != null) {
                b.viewStateListener.onHide();
            }
        }

        @Override
        public boolean isShowing() {
            return added && b.view.getVisibility() == View.VISIBLE;
        }

        @Override
        public boolean hasPermission() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(b.context);
        }

        @Override
        public void requestPermission() {
            if (hasPermission()) {
                if (b.permissionListener != null) {
                    b.permissionListener.onSuccess();
                }
                return;
            }
            if (!waitingForPermission) {
                waitingForPermission = true;
                ((Application) b.context).registerActivityLifecycleCallbacks(new ResumeWatcher());
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + b.context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b.context.startActivity(intent);
        }

        /** Reads the answer when the user comes back from the system page to one of the app's activities. */
        private class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
            private boolean left;

            @Override
            public void onActivityPaused(Activity activity) {
                left = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!left) {
                    return;
                }
                waitingForPermission = false;
                ((Application) b.context).unregisterActivityLifecycleCallbacks(this);
                if (showWanted && hasPermission()) {
                    show();
                }
                if (b.permissionListener != null) {
                    if (hasPermission()) {
                        b.permissionListener.onSuccess();
                    } else {
                        b.permissionListener.onFail();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        }
    }
}
