/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no registry serves:
 * play-state changes of a player.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
