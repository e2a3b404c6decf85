package com.renledex.xunyuan.wxapi;

/**
 * A WeChat user as WeChat's sns/userinfo answers it (Gson fills the fields by their JSON keys).
 */
public class WXInfo {
    public String openid;
    public String nickname;
    /** 1 male, 2 female, 0 unknown */
    public int sex;
    public String headimgurl;
    public String unionid;
}
