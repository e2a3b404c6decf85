package com.renledex.xunyuan.manager.net;

import static org.junit.Assert.assertEquals;

import com.renledex.xunyuan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Group records on the stub server: taking a group offline, after which joining it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupControllerTest {

    @Test
    public void downGroupThenForceJoinIsRefused() {
        TestServer.login(6);
        ChatGroupController.getInstance().excuteDownChatGroupInfo(1002);
        TestServer.waitFor(() -> "下线成功".equals(ShadowToast.getTextOfLatestToast()));
        ChatGroupController.getInstance().excuteForceJoinChatGroupInfo(1002);
        TestServer.waitFor(() -> "该群已下线".equals(ShadowToast.getTextOfLatestToast()));
    }
}
