/*
 * Sets the colour the handler's spans are drawn with. It then parses the source in legacy mode
 * behind an empty init element, so the handler wraps the reader before the source's first tag
 * element.
 */
package com.renledex.xunyuan.activity.mention.parser;

import android.text.Html;
import android.text.Spanned;

/**
 * 描述: html 转富文本，标签用给定颜色
 */
public class MyHtml {

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, HtmlTagHandler tagHandler, int textColor) {
        tagHandler.setTextColor(textColor);
        // 开头的空标签让 tagHandler 在第一个 tag 之前接管属性
        return Html.fromHtml("<" + HtmlTagHandler.INIT_TAG_NAME + "></" + HtmlTagHandler.INIT_TAG_NAME + ">" + source,
                Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
