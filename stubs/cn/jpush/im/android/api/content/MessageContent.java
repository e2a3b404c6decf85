// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import java.util.HashMap;

import cn.jpush.im.android.api.enums.ContentType;

/** Base of every message body: its type and the string / number / boolean extras. */
public abstract class MessageContent implements Cloneable {

    private ContentType contentType;
    private HashMap<String, String> stringExtras = new HashMap<>();
    private HashMap<String, Number> numberExtras = new HashMap<>();
    private HashMap<String, Boolean> booleanExtras = new HashMap<>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public Number getNumberExtra(String key) {
        return numberExtras.get(key);
    }

    public void setNumberExtra(String key, Number value) {
        numberExtras.put(key, value);
    }

    public Boolean getBooleanExtra(String key) {
        return booleanExtras.get(key);
    }

    public void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }


    /** The copy a receiver gets: same body, own extras. */
    @SuppressWarnings("unchecked")
    public MessageContent copy() {
        try {
            MessageContent c = (MessageContent) super.clone();
            c.stringExtras = (HashMap<String, String>) stringExtras.clone();
            c.numberExtras = (HashMap<String, Number>) numberExtras.clone();
            c.booleanExtras = (HashMap<String, Boolean>) booleanExtras.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
