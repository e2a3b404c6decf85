/*
 * Stand-in for the TikTok-style video page's controller callbacks (com.bytedance.tiktok widgets,
 * not served by any registry): what ControllerView reports when its parts are tapped.
 */
package com.bytedance.tiktok.util;

public interface OnVideoControllerListener {
    void onRecordClick();

    void onBackClick();

    void onHeadClick();

    void onFollowClick();

    void onLikeClick();

    void onCommentClick();

    void onShareClick();
}
