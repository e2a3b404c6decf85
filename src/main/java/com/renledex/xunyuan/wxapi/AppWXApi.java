package com.renledex.xunyuan.wxapi;

import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.EaseObservable;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat API, registered once; onWXObservable tells the login screen the outcome of a
 * WeChat authorization: a WXInfo, or null when it was cancelled or failed.
 */
public class AppWXApi {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    public static EaseObservable onWXObservable = new EaseObservable();

    private static IWXAPI mIWXAPI;

    public static synchronized IWXAPI getWXAPI() {
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(FindFateApplication.getInstance(), APP_ID, true);
            mIWXAPI.registerApp(APP_ID);
        }
        return mIWXAPI;
    }
}
