// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** A message whose body is only its extras (cards, products, hints). */
public class CustomContent extends MessageContent {

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setBooleanValue(String key, Boolean value) {
        setBooleanExtra(key, value);
    }

}
