/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no registry serves:
 * a decoding engine choice.
 */
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
