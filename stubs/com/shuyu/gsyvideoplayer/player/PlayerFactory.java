/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no registry serves:
 * holds the engine every player uses.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        return sPlayManager;
    }
}
