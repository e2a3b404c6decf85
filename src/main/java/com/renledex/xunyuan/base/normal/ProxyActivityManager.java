/*
 * Builds NormalActivity intents carrying the page's class name and starts them, optionally with a
 * String or long extra. The host reads these back through getIntentString and getIntentCode, which
 * must be given the hosting NormalActivity; a page passes getActivity().
 */
package com.renledex.xunyuan.base.normal;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens BaseProxyActivity pages in a NormalActivity host, with an optional String or code extra.
 */
public class ProxyActivityManager {

    private static final ProxyActivityManager mInstance = new ProxyActivityManager();

    public static ProxyActivityManager getInstance() {
        return mInstance;
    }

    private static Intent buildIntent(Activity activity, Class<?> proxyClass) {
        Intent intent = new Intent(activity, NormalActivity.class);
        intent.putExtra(NormalActivity.PARAM_PROXY_CLASS, proxyClass.getName());
        return intent;
    }

    public static void startActivity(Activity activity, Class<?> proxyClass) {
        activity.startActivity(buildIntent(activity, proxyClass));
    }

    public static void startActivity(Activity activity, Class<?> proxyClass, String param) {
        activity.startActivity(buildIntent(activity, proxyClass).putExtra(NormalActivity.PARAM_STRING, param));
    }

    /**
     * Stored as a long extra, which getIntentCode reads with getLongExtra; an absent extra reads
     * as 0.
     */
    public static void startActivity(Activity activity, Class<?> proxyClass, long code) {
        activity.startActivity(buildIntent(activity, proxyClass).putExtra(NormalActivity.PARAM_CODE, code));
    }

    /**
     * The result arrives in the caller's onActivityResult, which NormalActivity forwards to its
     * page when the caller is a hosted page.
     */
    public static void startActivityForResult(Activity activity, Class<?> proxyClass, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, proxyClass), requestCode);
    }

    public String getIntentString(Activity activity) {
        return activity.getIntent().getStringExtra(NormalActivity.PARAM_STRING);
    }

    public long getIntentCode(Activity activity) {
        return activity.getIntent().getLongExtra(NormalActivity.PARAM_CODE, 0);
    }
}
