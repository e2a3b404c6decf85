package com.renledex.xunyuan.bean;

/**
 * The app update notice kept in dictionary type 34; the field names are its JSON keys.
 */
public class UpdateAppBean {
    public boolean app_update_on;
    public int app_version_code;
    public String app_version_name;
    public String app_update_cotent;
}
