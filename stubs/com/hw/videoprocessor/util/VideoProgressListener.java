/*
 * Stand-in for VideoProcessor (com.hw.videoprocessor), a video compressor no registry serves:
 * progress of a run, in percent.
 */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
