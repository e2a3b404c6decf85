/*
 * Checks voice input on the text-to-read page. MyRecognizer is given the words to report, and the
 * page is started for a result from a plain caller with 请 as its first argument. After the voice
 * button is tapped, two seconds of main-looper time run the recognizer's delayed work. The edit
 * box must then hold the starting text followed by the spoken words.
 */
package com.renledex.xunyuan.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.renledex.xunyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewCameraTextToReadActivityTest {

    @Test
    public void spokenWordsAreAppendedToTheText() {
        MyRecognizer.setSpokenText("打开微信");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewCameraTextToReadActivity.startActivityForResult(caller, "请", "朗读文本", 7);
        NewCameraTextToReadActivity page = Robolectric.buildActivity(NewCameraTextToReadActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        page.findViewById(R.id.button_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("请打开微信", ((EditText) page.findViewById(R.id.edit_content)).getText().toString());
    }
}
