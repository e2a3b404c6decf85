// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** A notice line in the chat, e.g. that a message was retracted. */
public class PromptContent extends MessageContent {

    private String promptText;

    public PromptContent(String promptText) {
        super(ContentType.prompt);
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }
}
