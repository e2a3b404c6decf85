package com.renledex.xunyuan.manager.play;

/**
 * One sound to play: a local path or a URL.
 */
public class AudioInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
