package com.renledex.xunyuan.net;

import android.os.Handler;
import android.os.Looper;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit services of the app's server at AppConstants.SERVER_BASE_URL (rebuilt when that changes).
 * A request is: buildRequstParamJson(), the call's fields put into it, RequRespUtil.encryptReqJson,
 * then buildRequestFormBody of its text.
 */
public class OKHttpManager {
    private static final String TAG = "OKHttpManager";
    /** The form field that carries the encrypted request. */
    public static final String FORM_PARAM_NAME = "app_req";
    /** The common field naming the logged-in user (0 when nobody is). */
    public static final String PARAM_LOGIN_USER_ID = "loginUserId";
    private static OKHttpManager mInstance;
    private String mBaseUrl;
    private LoginAccountApi mLoginAccountApi;
    private AppActionsApi mAppActionsApi;

    public static OKHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OKHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpManager();
                }
            }
        }
        return mInstance;
    }

    private synchronized void checkRetrofit() {
        if (AppConstants.SERVER_BASE_URL.equals(mBaseUrl)) {
            return;
        }
        mBaseUrl = AppConstants.SERVER_BASE_URL;
        LogUtils.d(TAG, "checkRetrofit() baseUrl=" + mBaseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // answers on the main thread, as Retrofit does on Android (also where the JVM hosts the app)
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();
        mLoginAccountApi = retrofit.create(LoginAccountApi.class);
        mAppActionsApi = retrofit.create(AppActionsApi.class);
    }

    public JSONObject buildRequstParamJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PARAM_LOGIN_USER_ID, AppAcountCache.getLoginUserId());
            jsonObject.put("requestTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public RequestBody buildRequestFormBody(String encryptedJson) {
        return new FormBody.Builder().add(FORM_PARAM_NAME, encryptedJson).build();
    }

    public LoginAccountApi getLoginAccountApi() {
        checkRetrofit();
        return mLoginAccountApi;
    }

    public AppActionsApi getAppActionsApi() {
        checkRetrofit();
        return mAppActionsApi;
    }
}
