/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), a speech synthesizer no registry serves:
 * where synthesis runs.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
