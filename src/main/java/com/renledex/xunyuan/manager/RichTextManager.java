/*
 * Renders HTML-formatted strings into a TextView with clickable tags, using MyHtml and an
 * HtmlTagHandler. A lazily created singleton offers two public entry points. They differ only in
 * the link colour they pass to the shared private setText.
 */
package com.renledex.xunyuan.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.mention.parser.HtmlTagHandler;
import com.renledex.xunyuan.activity.mention.parser.MyHtml;
import com.renledex.xunyuan.activity.mention.parser.MyLinkMovementMethod;
import com.renledex.xunyuan.activity.mention.tag.TagBean;
import com.renledex.xunyuan.util.CMAndroidViewUtil;

public class RichTextManager {
    private static final String TAG = "RichTextManager";
    private static RichTextManager mInstance ;
    /**
     * The default link colour, resolved once when the singleton is built.
     */
    private int mTextColor = CMAndroidViewUtil.getColor(R.color.blue_link);
    public static RichTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new RichTextManager();
        }
        return mInstance;
    }

    public void setText(Activity activity, TextView contentView, String text) {
        setText(activity, contentView, text , mTextColor);
    }
    /**
     * Same as setText, but uses white as the colour.
     */
    public void setTextColorWhite(Activity activity, TextView contentView, String text) {
        setText(activity, contentView, text , Color.WHITE);
    }

    /**
     * 显示html格式的string
     * @param activity
     * @param contentView
     * @param text
     */
    private void setText(Activity activity, TextView contentView, String text, int textColor) {
        // Returns and leaves the view unchanged when the activity or the view is null or the text
        // is empty. The activity is not used otherwise.
        if (activity == null|| contentView == null || TextUtils.isEmpty(text)) {
            return ;
        }

        // Set before the text so that clickable spans from the parsed HTML can receive taps.
        contentView.setMovementMethod(new MyLinkMovementMethod());

        HtmlTagHandler htmlTagHandler = new HtmlTagHandler();

        htmlTagHandler.setmHtmlTagHandlerClickListener(new HtmlTagHandler.HtmlTagHandlerClickListener() {
            @Override
            public void onClick(View widget, TagBean tagBean) {

                // The handler receives the tapped tag's TagBean, and only checks its type string.
                if (tagBean != null ){
                    if("4".equals(tagBean.getType())|| "2".equals(tagBean.getType())) {
                        // 网页链接，暂不处理
                    } else if("8".equals(tagBean.getType())) {
                        // 用户链接，暂不处理
                    }
                }
            }
        });
        // The colour goes to MyHtml.fromHtml together with the tag handler that owns the click
        // listener.
        contentView.setText(MyHtml.fromHtml(text, null, htmlTagHandler,textColor));
    }

}
