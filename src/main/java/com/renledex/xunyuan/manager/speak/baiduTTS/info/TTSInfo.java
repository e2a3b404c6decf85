/*
 * Carries one text to read aloud, with its type, sex and robot-voice flags.
 */
package com.renledex.xunyuan.manager.speak.baiduTTS.info;

/**
 * 描述: 一次朗读的内容与声音
 */
public class TTSInfo {
    public int TTSType;
    public boolean isMale;
    public boolean isRobot;
    public String TTSContent;
}
