package com.renledex.xunyuan.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichTextManagerTest {

    @Test
    public void taggedTextRendersItsLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        RichTextManager.getInstance().setText(activity, view,
                "看<tag type=\"4\" value=\"https://app.example/a\">这篇文章</tag>，来自<tag type=\"8\" value=\"3\">阿杰</tag>");

        Spanned text = (Spanned) view.getText();
        assertEquals("看这篇文章，来自阿杰", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("这篇文章", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("阿杰", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }
}
