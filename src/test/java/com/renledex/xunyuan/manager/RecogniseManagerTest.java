package com.renledex.xunyuan.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecogniseManagerTest {

    @Test
    public void spokenWordsComeBackAsTheFinalResult() {
        MyRecognizer.setSpokenText("打开微信");
        final String[] result = {null};
        RecogniseManager.getInstance().setRecogniseListener(new RecogniseManager.RecogniseListener() {
            public void onAsrReady() { }
            public void onAsrBegin() { }
            public void onAsrVolume(int volumePercent, int volume) { }
            public void onAsrEnd() { }
            public void onAsrPartialResult(String text, String allJson) { }
            public void onAsrFinalResult(String text, String allJson) { result[0] = text; }
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage) { result[0] = "error " + errorCode; }
            public void onAsrLongFinish() { }
        });
        RecogniseManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("打开微信", result[0]);
    }
}
