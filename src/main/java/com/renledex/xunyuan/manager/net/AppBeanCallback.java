/*
 * Base class for the controllers' Retrofit callbacks: subclasses implement onOK and onError, and
 * each reply or failure ends in exactly one of them.
 */
package com.renledex.xunyuan.manager.net;

import android.text.TextUtils;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The controllers' reply handling: a 2xx reply with retCode "0000" gives the decoded payload,
 * anything else an error text (the server's retMsg, or "网络出错").
 */
abstract class AppBeanCallback implements Callback<AppBean<AppData>> {
    private static final String TAG = "AppBeanCallback";

    abstract void onOK(String respJson);

    abstract void onError(String errorMsg);

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        AppBean<AppData> bean = response.body();
        // Retrofit gives a null body for non-2xx codes, so both conditions lead to this branch.
        if (!response.isSuccessful() || bean == null) {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            onError("网络出错");
        } else if (!"0000".equals(bean.retCode)) {
            // For example, retCode "1001" with an empty retMsg gives the error text "出错".
            onError(TextUtils.isEmpty(bean.retMsg) ? "出错" : bean.retMsg);
        } else {
            // onOK receives the app_service_resp_de text that excuteRepsAppBean builds from
            // bean.data.
            onOK(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.e(TAG, "onFailure t=" + t);
        onError("网络出错");
    }
}
