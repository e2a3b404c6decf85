/*
 * Holds, in one lazily created instance, the current offline and online speaker ids as strings,
 * both starting at "0"; SynthBaiduTTS reads the online one when it builds its synthesizer.
 */
package com.renledex.xunyuan.manager.speak.baiduTTS;

/**
 * 描述: 当前选用的百度发音人（离线 / 在线）
 */
public class BaiduTTSCache {
    private static BaiduTTSCache mInstance;
    private String mCurrentPersonTTS = "0";
    /**
     * Read only when SynthBaiduTTS is built, so a later change needs setSpeaker or a rebuild.
     */
    private String mCurrentWebPersonTTS = "0";

    public static BaiduTTSCache getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduTTSCache();
        }
        return mInstance;
    }

    public void setCurrentPersonTTS(String person) {
        mCurrentPersonTTS = person;
    }

    public void setCurrentWebPersonTTS(String person) {
        mCurrentWebPersonTTS = person;
    }

    public String getCurrentWebPersonTTS() {
        return mCurrentWebPersonTTS;
    }
}
