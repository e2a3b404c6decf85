/*
 * Sends article requests to the app's server and reports the results through listener callbacks.
 * Each public method builds a JSON parameter object from OKHttpManager, adds the article id (plus
 * a status for updates), encrypts it with RequRespUtil, wraps it as a form body and enqueues the
 * Retrofit call. The response callback checks HTTP success, then a retCode of "0000", and for
 * reads unpacks the data and parses the named JSON field with Gson. The three status methods store
 * their listener in one shared field before sending, so each response goes to whichever listener
 * was stored last when it arrives.
 */
package com.renledex.xunyuan.manager.net;

import android.text.TextUtils;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.ArticleInfo;
import com.renledex.xunyuan.bean.ArticlePatternInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared through getInstance; the only per-request state it keeps is the status listener field.
 */
public class ArticleController {
    private static final String TAG = "ArticleController";
    /**
     * Written by each status-update entry point and read inside the callback when the response
     * arrives, not when the request is sent. A second update started before the first answers
     * replaces it, so both responses reach the newer listener.
     */
    private ArticleInfoStatusListener mArticleInfoStatusListener;
    private static ArticleController mInstance;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static ArticleController getInstance() {
        if (mInstance == null) {
            synchronized (ArticleController.class) {
                if (mInstance == null) {
                    mInstance = new ArticleController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives the result of excuteGetArticleById. The error method fires only on transport
     * failure; a non-"0000" retCode shows a toast instead.
     */
    public interface ArticleInfoListener {
        void onGetArticleInfoSuccess(ArticleInfo articleInfo);

        void onGetArticleInfoError(String errorMsg);
    }

    /**
     * Requests articleStatus 1 for the article. postion is never sent to the server; it is handed
     * back unchanged in onUpdateProductSuccess so the caller can find its list row.
     */
    public void excuteArticleInfoStatusToNoReview(int articleId,int postion, ArticleInfoStatusListener articleInfoStatusListener) {
        mArticleInfoStatusListener = articleInfoStatusListener;
        excuteUpdateArticleInfoStatus(articleId,postion, 1);
    }

    /**
     * Same flow as the other status methods, sending articleStatus 4.
     */
    public void excuteArticleInfoStatusToDown(int articleId,int postion, ArticleInfoStatusListener articleInfoStatusListener) {
        mArticleInfoStatusListener = articleInfoStatusListener;
        excuteUpdateArticleInfoStatus(articleId,postion, 4);
    }

    /**
     * Logs the article id with the logged-in user id, then sends articleStatus 5.
     */
    public void excuteArticleInfoStatusToDelete(int articleId,int postion, ArticleInfoStatusListener articleInfoStatusListener) {
        LogUtils.e(TAG,"excuteArticleInfoStatusToDelete() articleId="+articleId+ " myid="+ AppAcountCache.getLoginUserId());
        mArticleInfoStatusListener = articleInfoStatusListener;
        excuteUpdateArticleInfoStatus(articleId,postion, 5);
    }

    /**
     * On success the caller gets back the position and status it passed in, e.g. row 3 and status
     * 5 after a delete request for row 3.
     */
    public interface ArticleInfoStatusListener {
        void onUpdateProductSuccess(int postion,int articleState);

        void onUpdateProductError(String errorMsg);
    }

    /**
     * Shared by the three status methods; the status value is sent as is and echoed to the
     * listener on success.
     */
    private void excuteUpdateArticleInfoStatus(int articleId,int postion, int articleStatus) {
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // added before it.
        try {
            reqParam.put("articleId", articleId);
            reqParam.put("articleStatus", articleStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx HTTP response is only logged, and the listener gets no callback.
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    // An empty body ends handling silently, again without a listener callback.
                    if (bean == null) {
                        return;
                    }
                    // Only "0000" counts as success; any other retCode passes the server's retMsg
                    // to onUpdateProductError.
                    if ("0000".equals(bean.retCode)) {
                        if (mArticleInfoStatusListener != null) {
                            mArticleInfoStatusListener.
                                    onUpdateProductSuccess(postion, articleStatus);
                        }
                    } else {
                        if (mArticleInfoStatusListener != null) {
                            mArticleInfoStatusListener.onUpdateProductError(bean.retMsg);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure both shows a toast with the throwable text and hands the
                // same text to the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (mArticleInfoStatusListener != null) {
                    mArticleInfoStatusListener.onUpdateProductError(t.toString());
                }
            }
        };
        // The whole parameter object is encrypted and the resulting JSON string becomes the form
        // body.
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateArticleStatus(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        // With no call object nothing is sent and no callback ever fires.
        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * Unlike the status methods, the listener here is captured by this call's own callback, so
     * parallel lookups each report to their own listener.
     */
    public void excuteGetArticleById(int articleId, ArticleInfoListener articleInfoListener) {
        LogUtils.e(TAG, "excuteGetArticleById() articleId=" + articleId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("articleId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    if (bean == null) {
                        return;
                    }
                    if ("0000".equals(bean.retCode)) {
                        LogUtils.e(TAG, "userType=");
                        final AppData appData = (AppData) bean.data;
                        // Turns the AppData payload into an AppDataDe whose app_service_resp_de
                        // string holds the JSON that the articleInfo field is read from.
                        final AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        final String articleInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleInfo");
                        // An empty or missing articleInfo ends handling with no listener callback.
                        if (!TextUtils.isEmpty(articleInfoStr)) {
                            ArticleInfo articleInfo = JsonParserManager.parserByGson(articleInfoStr, ArticleInfo.class);
                            if (articleInfoListener != null) {
                                articleInfoListener.onGetArticleInfoSuccess(articleInfo);
                            }
                        }
                    } else {
                        // A failing retCode shows the server message (or the fallback text) as a
                        // toast; the listener is not called.
                        ToastUtil.showError(bean.retMsg, "获取文稿id出错");
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // The listener receives a fixed message rather than the throwable's text.
                if (articleInfoListener != null) {
                    articleInfoListener.onGetArticleInfoError("网络出错");
                }
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getArticleById(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    public interface ArticlePatternInfoListener {
        void onGetArticlePatternInfoSuccess(ArticleInfo articleInfo, ArticlePatternInfo articlePatternInfo);

        void onGetArticlePatternInfoError(String errorMsg);
    }

    /**
     * Same request and response path as excuteGetArticleById, but against the pattern endpoint and
     * reading two fields from the reply.
     */
    public void excuteGetArticlePatternById(int articleId, ArticlePatternInfoListener articleInfoListener) {
        LogUtils.e(TAG, "excuteGetArticleById() articleId=" + articleId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("articleId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    final AppBean bean = response.body();
                    if (bean == null) {
                        return;
                    }
                    if ("0000".equals(bean.retCode)) {
                        LogUtils.e(TAG, "userType=");
                        final AppData appData = (AppData) bean.data;
                        final AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        final String articleInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleInfo");
                        // Read from the same unpacked JSON as articleInfo, so both objects come
                        // from one response.
                        final String articlePatternInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articlePatternInfo");
                        // Only the articleInfo string decides whether the callback fires; the
                        // pattern string is parsed without an emptiness check of its own.
                        if (!TextUtils.isEmpty(articleInfoStr)) {
                            ArticleInfo articleInfo = JsonParserManager.parserByGson(articleInfoStr, ArticleInfo.class);
                            ArticlePatternInfo articlePatternInfo = JsonParserManager.parserByGson(articlePatternInfoStr, ArticlePatternInfo.class);
                            if (articleInfoListener != null) {
                                articleInfoListener.onGetArticlePatternInfoSuccess(articleInfo, articlePatternInfo);
                            }
                        }
                    } else {
                        ToastUtil.showError(bean.retMsg, "获取文稿id出错");
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (articleInfoListener != null) {
                    articleInfoListener.onGetArticlePatternInfoError("网络出错");
                }
            }
        };
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        // Fires the request to the pattern endpoint; the listener stays unnotified if no call is
        // returned.
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getArticlePatternsById(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


}
