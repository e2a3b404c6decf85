package com.renledex.xunyuan.app;

/**
 * App-wide settings.
 */
public class AppConstants {
    /**
     * Base URL of the app's server (the stand-in in stubs/server runs on this machine).
     * Tests and the start example point it at the in-process server; OKHttpManager follows a change.
     */
    public static String SERVER_BASE_URL = "http://127.0.0.1:8080/";

    /** Set while the WeChat copy monitor should read the clipboard now. */
    public static boolean mNeedReadWXCopyNow = false;
}
