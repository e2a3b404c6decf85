/*
 * Plays one audio file at a time through the single player held in mMediaPlayer. start releases
 * any current player, builds a new one and prepares it asynchronously. When preparation finishes,
 * playback starts and onPlayStart is reported; completion releases the player and reports
 * onPlayFinish. Errors and a failed setDataSource go through stop, which releases and reports
 * onPlayStop. The prepared and completion callbacks compare their player with mMediaPlayer, so a
 * player that a later start or stop has replaced is ignored.
 */
package com.renledex.xunyuan.manager.play;

import android.media.MediaPlayer;

import com.renledex.xunyuan.util.LogUtils;

/**
 * Plays one sound at a time with MediaPlayer; the listener hears start, stop and finish on the
 * main thread.
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    private static AudioPlayerManager mInstance;
    /**
     * The player of the current sound, or null when none; release clears it before releasing the
     * player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * One listener, replaced by each setAudioPlayerListener call, and it may be null.
     */
    private AudioPlayerListener mAudioPlayerListener;

    public interface AudioPlayerListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayPause();

        void onPlayFinish();
    }

    public static AudioPlayerManager getInstance() {
        // Checked again inside the lock, so two threads racing here create only one instance.
        if (mInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlayerManager();
                }
            }
        }
        return mInstance;
    }

    public void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
        mAudioPlayerListener = audioPlayerListener;
    }

    public void start(AudioInfo info) {
        // Drops any earlier player without reporting onPlayStop, so a new start silently replaces
        // the old sound.
        release();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            // A prepare that finishes after another start or a stop belongs to a player already
            // released; returning here keeps it from starting.
            if (mp != mMediaPlayer) {
                return;
            }
            mp.start();
            if (mAudioPlayerListener != null) {
                mAudioPlayerListener.onPlayStart();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mMediaPlayer) {
                return;
            }
            // Releases before notifying, so a listener that starts the next sound from
            // onPlayFinish is not undone by a release afterwards.
            release();
            if (mAudioPlayerListener != null) {
                mAudioPlayerListener.onPlayFinish();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e(TAG, "onError what=" + what);
            stop();
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(info.getFilePath());
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "start() " + e);
            stop();
        }
    }

    public void stop() {
        release();
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayStop();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            // stop throws IllegalStateException in states where it is not allowed, such as before
            // preparation; release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
        }
    }

    public boolean isPlaying() {
        // isPlaying may throw on a player in an error state, and that counts as not playing.
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
