/*
 * Immutable holder of one parsed tag element: its type and value attributes and the text between
 * its tags, which HtmlTagHandler hands to the click listener. Type or value may be null.
 */
package com.renledex.xunyuan.activity.mention.tag;

/**
 * 描述: 富文本中的一个标签 &lt;tag type="..." value="..."&gt;文字&lt;/tag&gt;，
 * type 2/4 网页链接，8 用户链接，value 为链接地址或用户 id
 */
public class TagBean {
    private String type;
    private String value;
    private String text;

    public TagBean(String type, String value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
