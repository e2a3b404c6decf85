package com.renledex.xunyuan.bean.event;

/**
 * Asks MainActivity to act: actionType 1 opens the WeChat app.
 */
public class MainActivityEvent {
    public int actionType;
}
