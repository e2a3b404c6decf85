package com.renledex.xunyuan.app;

import android.app.Application;

/**
 * The application: keeps the instance that the static helpers use as their Context.
 */
public class FindFateApplication extends Application {

    private static FindFateApplication mInstance;

    public static FindFateApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
