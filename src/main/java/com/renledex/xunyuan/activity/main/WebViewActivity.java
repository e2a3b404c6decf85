/*
 * Opens a URL, or an HTML string when no URL is given, in an in-app WebView with a title bar and
 * an error-state overlay. onCreate tags the URL with request_from=android, sets up the WebView and
 * wires its clients to the error view. The overlay starts in the loading state, and the page
 * clients move it to no-error or to an error. Back navigation walks the WebView history before
 * closing the screen.
 */
package com.renledex.xunyuan.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.manager.StatusBarUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.view.EaseNetErrorStateView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WebViewActivity";
    /**
     * The "url" extra takes priority. The "data" HTML string is loaded only when the url is
     * missing or empty.
     */
    public static final String ACTION_NAME_URL = "url";
    public static final String ACTION_NAME_DATA = "data";

    private Dialog mProgressDialog;
    private String formUrl = null;
    private String formData = null;
    private WebView mWebView;
    private TextView mTextViewBack;
    private TextView mTextViewTitle;
    private EaseNetErrorStateView mErrorView;

    public static void startActivity(Activity context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.ACTION_NAME_URL, url);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_icon_more_1) {
            finish();
        } else if (id == R.id.textView_sub_view_back_text) {
            // The back label goes back in the page history only when history exists and the label
            // still reads "返回". Otherwise it closes the screen, and the icon at
            // textView_icon_more_1 always closes it.
            if (mWebView.canGoBack() && mTextViewBack.getText().toString().equals("返回")) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes back in history first and only finishes the activity when
        // there is none left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setLightMode(this);
        mWebView = findViewById(R.id.webView_content);
        mTextViewTitle = findViewById(R.id.textView_main_tab_title);
        mTextViewBack = findViewById(R.id.textView_sub_view_back_text);
        mTextViewBack.setOnClickListener(this);
        findViewById(R.id.textView_icon_more_1).setOnClickListener(this);

        mErrorView = findViewById(R.id.ease_error_view_id);
        mErrorView.initErrorView(mWebView, new EaseNetErrorStateView.ErrorStateViewResult() {
            @Override
            public void onNeedRefresh() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING,null);
                mWebView.reload();
            }

            @Override
            public void onNetTimeOut() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_CONNECT_TIME_OUT,null);
                mWebView.stopLoading();
            }

            @Override
            public void onNetError() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_NET,null);
            }
        });
        // Set before loading so onPageFinished can tell a clean load from one that has already
        // switched to an error state.
        mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING,null);

        WebSettings webSettings = mWebView.getSettings();
        // Form data is not saved, UTF-8 is the default encoding and JavaScript is on.
        // LOAD_NO_CACHE fetches every load from the network. Pinch zoom works, but no on-screen
        // zoom buttons appear.
        webSettings.setSaveFormData(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed load. Only a page still marked loading
                // turns into no-error, so an error state set by onReceivedError stays visible.
                if (mErrorView.getCurrentErrorType() == EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING)
                    mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_ERROR, null);
                else
                    EaseDialogUtil.destoryDialog(mProgressDialog);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The code and description are joined with no separator, so -2 and
                // "net::ERR_NAME_NOT_RESOLVED" show as "-2net::ERR_NAME_NOT_RESOLVED".
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_NET, errorCode + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading url=" + url);
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // Returning true means the WebView does not load the new URL, so links inside the
                // page do not navigate.
                return true;         //拦截页面内跳转
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar shows the document title, and a title containing "无效链接" shows a timeout
                // toast and closes the screen.
                mTextViewTitle.setText(title);
                if (!TextUtils.isEmpty(title) && title.contains("无效链接")) {
                    ToastUtil.show("超时，请重试");
                    finish();
                }
            }

        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            formUrl = bundle.getString(ACTION_NAME_URL);
            formData = bundle.getString(ACTION_NAME_DATA);
        }
        if (!TextUtils.isEmpty(formUrl)) {
            // Picks the separator by whether a query already exists, so "p" becomes
            // "p?request_from=android" and "p?a=1" becomes "p?a=1&request_from=android".
            if (formUrl.contains("?")) {
                formUrl += "&request_from=android";
            } else {
                formUrl += "?request_from=android";
            }
        }
        if (!TextUtils.isEmpty(formUrl)) {
            mWebView.loadUrl(formUrl);
        } else {
            // With a null base URL the HTML string loads with no origin of its own, and relative
            // links in it have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, formData, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }
}
