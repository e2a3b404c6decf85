package com.renledex.xunyuan.bean;

/**
 * A comment on a work, as the server returns it (fastjson fills the public fields).
 */
public class CommentInfo {
    public int commentId;
    public int productId;
    public int commentUserId;
    public String commentUserName;
    public String commentContent;
    public long commentTime;
}
