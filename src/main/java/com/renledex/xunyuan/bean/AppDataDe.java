package com.renledex.xunyuan.bean;

/**
 * A decoded reply payload: the JSON text and whether its signature matched.
 */
public class AppDataDe {
    public String app_service_resp_de;
    public boolean app_service_sign_check;
}
