/*
 * WeChat results arrive as intents: onCreate and onNewIntent pass them to the shared API object,
 * which calls back onReq or onResp. For a successful authorization a new thread has mWXInfoLoader
 * fetch the user's info, and the result is posted to the main thread before observers are
 * notified. The activity finishes after each response while that thread keeps working.
 */
package com.renledex.xunyuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screen WeChat answers to (its SDK finds it by this name). An authorization's code is exchanged
 * for the user's WeChat info, which goes to AppWXApi.onWXObservable; a cancelled or failed one sends null.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Turns an authorization code into the WeChat user's info (null on failure); runs off the main thread.
     */
    public interface WXInfoLoader {
        WXInfo loadWXInfo(String code);
    }

    /** Asks WeChat's servers; a test sets its own. */
    public static WXInfoLoader mWXInfoLoader = new WXInfoLoader() {
        @Override
        public WXInfo loadWXInfo(String code) {
            try {
                // Two requests in order: the code is traded for an access token and openid, which
                // then fetch the profile; optString gives an empty string for a missing key, and
                // any exception from network, JSON or Gson makes the result null.
                JSONObject token = new JSONObject(get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppWXApi.APP_ID
                        + "&secret=" + AppWXApi.APP_SECRET + "&code=" + code + "&grant_type=authorization_code"));
                String userInfo = get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.optString("access_token")
                        + "&openid=" + token.optString("openid"));
                return JsonParserManager.parserByGson(userInfo, WXInfo.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "loadWXInfo() e=" + e);
                return null;
            }
        }

        private String get(String url) throws Exception {
            // try-with-resources closes the response once its body has been read; each call builds
            // a new OkHttpClient.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent cannot be handled no callback will come, so the activity closes here.
        if (!AppWXApi.getWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest result.
        setIntent(intent);
        AppWXApi.getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e(TAG, "onResp() errCode=" + baseResp.errCode);
        // Only an OK auth response is exchanged; a cancel, a denial, an error or any other
        // response type sends null.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp) {
            final String code = ((SendAuth.Resp) baseResp).code;
            // The handler is bound to the main looper here, so observers are notified on the main
            // thread while loading runs on the worker.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final WXInfo info = mWXInfoLoader.loadWXInfo(code);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppWXApi.onWXObservable.notifyObservers(info);
                        }
                    });
                }
            }).start();
        } else {
            AppWXApi.onWXObservable.notifyObservers(null);
        }
        // Finishes right after starting the worker; the notification goes through the static
        // observable and the main looper, so it still arrives after the activity is gone.
        finish();
    }
}
