/*
 * Keeps one eagerly created instance whose methods query the system through the application
 * instance on each call. Connectivity answers whether a network is connected, and the package
 * manager gives this app's own version code and name. A failed package lookup yields 0 and an
 * empty name instead of an exception.
 */
package com.renledex.xunyuan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renledex.xunyuan.app.FindFateApplication;

/**
 * Device facts: network state and the installed app version.
 */
public class PhoneManager {

    private static final PhoneManager mInstance = new PhoneManager();

    public static PhoneManager getInstance() {
        return mInstance;
    }

    public boolean checkNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) FindFateApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private PackageInfo getPackageInfo() {
        try {
            Context context = FindFateApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getMyAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 marks a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    public String getMyAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }
}
