/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player no registry serves:
 * knows the players in use and releases them all.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GSYVideoManager {

    private static final Set<GSYBaseVideoPlayer> PLAYERS = Collections.newSetFromMap(new WeakHashMap<GSYBaseVideoPlayer, Boolean>());

    public static void register(GSYBaseVideoPlayer player) {
        PLAYERS.add(player);
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
    }
}
