package com.renledex.xunyuan.app;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import cn.jpush.im.android.api.JMessageClient;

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
        ActiveAndroid.initialize(this);
        JMessageClient.init(this);
    }
}
