package com.renledex.xunyuan.bean;

/**
 * The server's reply envelope: retCode "0000" means success, retMsg tells why not,
 * data carries the encoded payload.
 */
public class AppBean<T> {
    public String retCode;
    public String retMsg;
    public T data;
}
