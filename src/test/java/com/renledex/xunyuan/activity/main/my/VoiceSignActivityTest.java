package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UserNetController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A take of more than 5 s is uploaded and the server keeps its URL as the voice signature.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSignActivityTest {

    @Test
    public void recordedSignatureIsUploadedAndStored() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        TestServer.login(8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(main, VoiceSignActivity.class);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        VoiceSignActivity voiceSign = (VoiceSignActivity) page.getProxy();
        TextView text = page.findViewById(R.id.tv_content);
        page.findViewById(R.id.tv_refresh).performClick();
        String signText = text.getText().toString();

        voiceSign.mButtonStart.performClick();
        Thread.sleep(60);
        // the take began 6 s ago
        Field start = VoiceSignActivity.class.getDeclaredField("mStartTimeStamp");
        start.setAccessible(true);
        start.setLong(voiceSign, System.currentTimeMillis() - 6000);
        voiceSign.mButtonStart.performClick();
        assertEquals("录音完成", voiceSign.mButtonStartText.getText().toString());

        page.findViewById(R.id.button_finish).performClick();
        TestServer.waitFor(() -> AppAcountCache.getUserInfo().userVoiceSign != null);
        String url = AppAcountCache.getUserInfo().userVoiceSign;
        assertTrue(url.startsWith("http://127.0.0.1"));

        // the signature's URL and text reach the server right after the upload
        TestServer.waitFor(() -> url.equals(fetchUser(8).userVoiceSign));
        assertEquals(signText, fetchUser(8).userVoiceSignText);
    }

    private static UserInfo fetchUser(int id) {
        final UserInfo[] user = new UserInfo[1];
        UserNetController.getInstance().excuteGetUserInfoById(id, new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
                user[0] = userInfo;
            }

            @Override
            public void onGetUserInfoError(String msg) {
            }
        });
        TestServer.waitFor(() -> user[0] != null);
        return user[0];
    }
}
