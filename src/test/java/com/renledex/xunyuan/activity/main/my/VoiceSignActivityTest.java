/*
 * Drives the voice-signature page from start to finish under Robolectric. A logged-in user opens
 * the page through the proxy activity manager and records a take. The take is saved once with the
 * server address pointed at a closed port, then once for real, and the test checks the user record
 * on the server. The page runs as a proxy inside NormalActivity, so the test reaches the
 * VoiceSignActivity instance through getProxy and reads its private fields by reflection via
 * field. The last part starts a new take and destroys the page mid-recording to check that the
 * recorder and its handler stop.
 */
package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UserNetController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * A take of more than 5 s is uploaded and the server keeps its URL as the voice signature.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSignActivityTest {

    @Test
    public void recordedSignatureIsUploadedAndStored() throws Exception {
        // Grants the network, phone-state, storage and microphone permissions on the shadow
        // application, so the record and upload steps below are not stopped at a permission check.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // User 8 is logged in here, and the same id is fetched from the server further down.
        TestServer.login(8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(main, VoiceSignActivity.class);
        // ProxyActivityManager only queues an intent for NormalActivity. The test takes that
        // intent and builds a real controller from it, and keeps the controller so the page can be
        // paused, stopped and destroyed at the end.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class, intent).setup();
        NormalActivity page = controller.get();
        VoiceSignActivity voiceSign = (VoiceSignActivity) page.getProxy();
        TextView text = page.findViewById(R.id.tv_content);
        page.findViewById(R.id.tv_refresh).performClick();
        // The text is read after the refresh tap, so signText is what the page shows at save time.
        // The server copy of the signature text must match it.
        String signText = text.getText().toString();

        voiceSign.mButtonStart.performClick();
        Thread.sleep(60);
        // the take began 6 s ago
        field("mStartTimeStamp").setLong(voiceSign, System.currentTimeMillis() - 6000);
        voiceSign.mButtonStart.performClick();
        assertEquals("录音完成", voiceSign.mButtonStartText.getText().toString());

        // no server: the saving dialog closes and the failure is told
        String server = AppConstants.SERVER_BASE_URL;
        // Port 1 on the loopback address refuses the connection, so the first save fails with a
        // network error.
        AppConstants.SERVER_BASE_URL = "http://127.0.0.1:1/";
        page.findViewById(R.id.button_finish).performClick();
        TestServer.waitFor(() -> "保存失败：网络出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The real address is put back before the second tap, which must succeed.
        AppConstants.SERVER_BASE_URL = server;
        page.findViewById(R.id.button_finish).performClick();
        TestServer.waitFor(() -> AppAcountCache.getUserInfo().userVoiceSign != null);
        String url = AppAcountCache.getUserInfo().userVoiceSign;
        // The stored URL points at the local test server, which shows the upload went through that
        // server.
        assertTrue(url.startsWith("http://127.0.0.1"));

        // the signature's URL and text reach the server right after the upload
        TestServer.waitFor(() -> url.equals(fetchUser(8).userVoiceSign));
        assertEquals(signText, fetchUser(8).userVoiceSignText);

        // closed while recording: the take and its 500 ms timer stop
        page.findViewById(R.id.button_left_rerecord).performClick();
        // After the rerecord tap, this tap starts a fresh take, so the destroy below happens while
        // recording.
        voiceSign.mButtonStart.performClick();
        controller.pause().stop().destroy();
        assertFalse(((MP3Recorder) field("mRecorder").get(voiceSign)).isRecording());
        // The page's handler must hold no message with what 0 once the activity is destroyed.
        assertFalse(((Handler) field("mHandler").get(voiceSign)).hasMessages(0));
    }

    /**
     * Finds a field declared on VoiceSignActivity itself, not an inherited one. A renamed field
     * throws NoSuchFieldException and fails the test.
     */
    private static Field field(String name) throws Exception {
        Field field = VoiceSignActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static UserInfo fetchUser(int id) {
        // A one-slot array lets the anonymous listener hand its result out. The error callback
        // does nothing, so a failed request leaves the slot null and the wait below never sees its
        // condition met.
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
