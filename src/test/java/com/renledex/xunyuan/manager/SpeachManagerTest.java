package com.renledex.xunyuan.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.tts.client.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A synthesis error ends the reading for the listener, which is told it was interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeachManagerTest {

    @Test
    public void synthesisErrorReachesListenerAsInterruption() {
        final boolean[] interrupted = {false};
        SpeachManager.getInstance().setSpeachManagerListener(new SpeachManagerListener() {
            public void onPlayBeginCallBack() { }
            public void onPlayCompletedCallBack(int playStatus) { }
            public void onInterruptedCallback() { interrupted[0] = true; }
            public void onSpeakProgress(int index, int size) { }
            public void onStopPlayOtherTTS() { }
        });
        // the synthesizer reports a failed utterance, as on a network error
        SpeachManager.getInstance().onError("0", new SpeechError(-8, "network error"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interrupted[0]);
    }
}
