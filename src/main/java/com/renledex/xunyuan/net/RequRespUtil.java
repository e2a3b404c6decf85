package com.renledex.xunyuan.net;

import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.net.encrypt.Base64;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The envelope of the app's server calls. A request's JSON is sent Base64-encoded under
 * {@link #KEY_REQ} with its signature under {@link #KEY_SIGN}; a reply's AppData carries the
 * encoded JSON and its signature the same way. The signature is the SHA-256 (hex) of the encoded
 * text followed by the shared key. The server (stubs/server) uses encode/decode/sign from here.
 */
public class RequRespUtil {
    private static final String TAG = "RequRespUtil";
    public static final String KEY_REQ = "app_service_req";
    public static final String KEY_SIGN = "app_service_sign";
    private static final String SIGN_KEY = "xunyuan@renledex";

    public static JSONObject encryptReqJson(JSONObject plain) {
        JSONObject encrypted = new JSONObject();
        String data = encode(plain.toString());
        try {
            encrypted.put(KEY_REQ, data);
            encrypted.put(KEY_SIGN, sign(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Decodes a reply's payload and checks its signature. Single objects and lists (isList) are
     * encoded alike.
     */
    public static AppDataDe excuteRepsAppBean(AppData appData, boolean isList) {
        AppDataDe appDataDe = new AppDataDe();
        if (appData == null || appData.app_service_resp == null) {
            return appDataDe;
        }
        appDataDe.app_service_resp_de = decode(appData.app_service_resp);
        appDataDe.app_service_sign_check = sign(appData.app_service_resp).equals(appData.app_service_sign);
        if (!appDataDe.app_service_sign_check) {
            LogUtils.e(TAG, "excuteRepsAppBean() sign check failed, isList=" + isList);
        }
        return appDataDe;
    }

    public static String encode(String json) {
        return Base64.encode(json.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String data) {
        return new String(Base64.decode(data), StandardCharsets.UTF_8);
    }

    public static String sign(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((data + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
