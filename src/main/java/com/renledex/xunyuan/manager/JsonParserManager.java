package com.renledex.xunyuan.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renledex.xunyuan.util.LogUtils;

/**
 * JSON helpers around Gson.
 */
public class JsonParserManager {
    private static final String TAG = "JsonParserManager";
    private static final Gson mGson = new Gson();

    /**
     * The JSON text of one key's value (object or array), or the string itself for a string value;
     * null when the text or the key is missing.
     */
    public static String getContentFromJson(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            JsonElement element = jsonObject.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "getContentFromJson() " + e);
            return null;
        }
    }

    /**
     * The object of that class, or null when the text is empty or does not parse.
     */
    public static <T> T parserByGson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtils.e(TAG, "parserByGson() " + e);
            return null;
        }
    }

    public static String getJson(Object object) {
        return mGson.toJson(object);
    }
}
