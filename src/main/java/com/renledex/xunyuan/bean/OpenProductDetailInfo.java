package com.renledex.xunyuan.bean;

/**
 * What the server tells about a work when it is opened: whether the viewer follows its author
 * and has liked it.
 */
public class OpenProductDetailInfo {
    public boolean isFollow;
    public boolean praiseIsPraised;
}
