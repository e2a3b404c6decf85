package com.renledex.xunyuan.bean;

/**
 * The encoded payload of a reply, as the server sends it; RequRespUtil.excuteRepsAppBean decodes it.
 */
public class AppData {
    public String app_service_resp;
    public String app_service_sign;
}
