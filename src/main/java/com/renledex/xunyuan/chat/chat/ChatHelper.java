/*
 * Groups the string keys and type values for the app's custom chat messages as constants in two
 * nested classes.
 */
package com.renledex.xunyuan.chat.chat;

/**
 * Keys and types of the app's custom chat messages.
 */
public class ChatHelper {

    public static class CustomMessageParam {
        public static final String CUSTOM_MESSAGE_TYPE = "custom_message_type";
        public static final String CUSTOM_MESSAGE_CONTENT = "custom_message_content";
    }

    public static class CustomMessageTypes {
        public static final String CUSTOM_MESSAGE_TYPE_PRODUCT = "product";
        public static final String CUSTOM_MESSAGE_TYPE_AD_TT = "ad_tt";
    }
}
