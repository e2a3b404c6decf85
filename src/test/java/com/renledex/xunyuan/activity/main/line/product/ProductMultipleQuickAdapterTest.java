/*
 * Binds one work of productType 2 with no files through the adapter's view type 2. It checks that
 * tag markup in the text is stripped to its inner text, that each tag becomes a ClickableSpan, and
 * that the second span covers the name 阿杰.
 */
package com.renledex.xunyuan.activity.main.line.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.bean.ProductUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProductMultipleQuickAdapterTest {

    @Test
    public void workTextShowsItsTagsAsLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductUserInfo work = new ProductUserInfo();
        work.productType = 2;
        // An empty JSON array gives the row no media to load.
        work.productFileUrl = "[]";
        work.productContentText = "看<tag type=\"4\" value=\"https://app.example/a\">这篇文章</tag>，来自<tag type=\"8\" value=\"3\">阿杰</tag>";
        ProductMultipleQuickAdapter adapter = new ProductMultipleQuickAdapter(activity, new ArrayList<>(Collections.singletonList(work)));
        // The RecyclerView only serves as the parent for onCreateViewHolder; the row is created
        // and bound by hand, with no layout pass.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        BaseViewHolder row = adapter.onCreateViewHolder(list, 2);
        adapter.onBindViewHolder(row, 0);

        Spanned text = (Spanned) ((TextView) row.getView(R.id.tv_content)).getText();
        // The tags are dropped but their inner text stays, so the visible string joins the plain
        // and tagged parts.
        assertEquals("看这篇文章，来自阿杰", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("阿杰", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }
}
