/*
 * Tests how WebViewActivity loads its content and reacts to page titles. start() builds the
 * activity with a URL extra, and the loaded URL is read back from the WebView shadow. Titles are
 * fed through the WebChromeClient the activity installed, the same path by which a page would
 * report them.
 */
package com.renledex.xunyuan.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renledex.xunyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Uses an explicit intent aimed at WebViewActivity, with the URL under ACTION_NAME_URL.
     */
    private WebViewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.ACTION_NAME_URL, url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlWithRequestFromAndShowsTitle() {
        WebViewActivity activity = start("http://127.0.0.1/page?a=1");
        WebView webView = activity.findViewById(R.id.webView_content);
        // A URL that already has a query gets &request_from=android appended; the third test shows
        // the ? form used when there is no query.
        assertEquals("http://127.0.0.1/page?a=1&request_from=android", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "积分规则");
        assertEquals("积分规则", ((TextView) activity.findViewById(R.id.textView_main_tab_title)).getText().toString());
    }

    @Test
    public void htmlWithoutUrlIsShownAsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.ACTION_NAME_DATA, "<p>满100%送 #1</p>");
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView_content);
        assertEquals("<p>满100%送 #1</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void invalidLinkTitleClosesWithToast() {
        WebViewActivity activity = start("http://127.0.0.1/page");
        WebView webView = activity.findViewById(R.id.webView_content);
        assertEquals("http://127.0.0.1/page?request_from=android", shadowOf(webView).getLastLoadedUrl());
        // This title is treated as a failed load: the activity finishes and shows a timeout toast.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "无效链接");
        assertTrue(activity.isFinishing());
        assertEquals("超时，请重试", ShadowToast.getTextOfLatestToast());
    }
}
