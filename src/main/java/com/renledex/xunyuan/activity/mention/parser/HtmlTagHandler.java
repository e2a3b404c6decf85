/*
 * Turns each tag element that Android's Html parser meets while building a Spanned into a
 * coloured, clickable span. The span's TagBean carries the element's type and value attributes and
 * its text. handleTag receives no attributes, so the first handleTag call swaps the reader's
 * ContentHandler for AttributesHandler. That wrapper pushes each tag's attributes onto mOpenTags
 * before the normal converter sees the element, and the converter's handleTag callback then pushes
 * the text start onto mStarts. On the closing tag both stacks are popped together, so nested tags
 * pair inner-first. Only tags parsed after that first call are caught, which MyHtml arranges with
 * a leading empty element.
 */
package com.renledex.xunyuan.activity.mention.parser;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renledex.xunyuan.activity.mention.tag.TagBean;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 描述: 解析 &lt;tag type="..." value="..."&gt;文字&lt;/tag&gt;，标签文字着色并可点击
 */
public class HtmlTagHandler implements Html.TagHandler {
    public static final String TAG_NAME = "tag";
    /**
     * Name of the empty element MyHtml puts before the source; it is not TAG_NAME, so handleTag
     * only wraps the reader on it and returns.
     */
    static final String INIT_TAG_NAME = "taginit";

    public interface HtmlTagHandlerClickListener {
        void onClick(View widget, TagBean tagBean);
    }

    private HtmlTagHandlerClickListener mHtmlTagHandlerClickListener;
    private int mTextColor;
    /**
     * Attribute pairs {type, value} of open tag elements, innermost on top; AttributesHandler
     * fills it and handleTag empties it.
     */
    private final Deque<String[]> mOpenTags = new ArrayDeque<>();
    /**
     * Output lengths where each open tag's text starts, pushed in the same order as mOpenTags so
     * the two stacks stay paired.
     */
    private final Deque<Integer> mStarts = new ArrayDeque<>();
    /**
     * Set once the reader's ContentHandler has been replaced, so later calls do not wrap the
     * wrapper again.
     */
    private boolean mReaderWrapped;

    public HtmlTagHandler() {
    }

    public void setmHtmlTagHandlerClickListener(HtmlTagHandlerClickListener listener) {
        mHtmlTagHandlerClickListener = listener;
    }

    void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!mReaderWrapped) {
            // Html 不把属性交给 TagHandler：包一层 ContentHandler 记下 tag 的属性
            mReaderWrapped = true;
            xmlReader.setContentHandler(new AttributesHandler(xmlReader.getContentHandler()));
        }
        if (!TAG_NAME.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // The tag's text has not been appended yet, so the current length is where it will
            // begin; e.g. after "Hi " it is 3.
            mStarts.push(output.length());
        } else if (!mStarts.isEmpty() && !mOpenTags.isEmpty()) {
            int start = mStarts.pop();
            String[] attrs = mOpenTags.pop();
            // The text is what was appended since the opening tag: for "Hi <tag ...>Tom</tag>"
            // start is 3 and the text is "Tom". An absent attribute gives null for type or value.
            final TagBean tagBean = new TagBean(attrs[0], attrs[1], output.subSequence(start, output.length()).toString());
            // The listener and colour are read at click and draw time, not at parse time, so
            // setting them after fromHtml still takes effect.
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mHtmlTagHandlerClickListener != null) {
                        mHtmlTagHandlerClickListener.onClick(widget, tagBean);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mTextColor);
                    ds.setUnderlineText(false);
                }
            }, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class AttributesHandler implements ContentHandler {
        private final ContentHandler mWrapped;

        AttributesHandler(ContentHandler wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // Records the attributes before forwarding, so they are on mOpenTags by the time the
            // wrapped converter reaches handleTag for this element.
            if (TAG_NAME.equalsIgnoreCase(localName)) {
                mOpenTags.push(new String[]{atts.getValue("type"), atts.getValue("value")});
            }
            mWrapped.startElement(uri, localName, qName, atts);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            mWrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            mWrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            mWrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            mWrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            mWrapped.endPrefixMapping(prefix);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            mWrapped.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            mWrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            mWrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            mWrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            mWrapped.skippedEntity(name);
        }
    }
}
