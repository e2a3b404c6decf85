/*
 * Requests user info by id from the test server, which is started before each test, and checks
 * both listener paths: seeded user 2 arrives with its name and counts, while id 999 arrives as an
 * error message.
 */
package com.renledex.xunyuan.manager.net;

import static org.junit.Assert.assertEquals;

import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request goes through the envelope to the stub server and its answer reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNetControllerTest {
    /**
     * JUnit builds a new test instance for each test method, so both fields start null in every
     * test.
     */
    private UserInfo mUserInfo;
    private String mError;

    /**
     * One listener serves both tests, and each field is set by only one callback. Waiting until
     * either field is non-null therefore ends on success and on failure alike.
     */
    private final UserNetController.UserNetListener mListener = new UserNetController.UserNetListener() {
        @Override
        public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
            mUserInfo = userInfo;
        }

        @Override
        public void onGetUserInfoError(String errorMsg) {
            mError = errorMsg;
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void seededUserReachesListenerWithCounts() {
        UserNetController.getInstance().excuteGetUserInfoById(2, mListener);
        TestServer.waitFor(() -> mUserInfo != null || mError != null);
        assertEquals("小雨", mUserInfo.getUserName());
        // works 1 (one image) and 2 (many images); work 8 (video) is deleted
        assertEquals(2, mUserInfo.getUserProductImageNum());
        assertEquals(0, mUserInfo.getUserProductVideoNum());
        assertEquals(2, mUserInfo.getUserFansNum());
    }

    @Test
    public void refusedRequestReachesErrorPath() {
        UserNetController.getInstance().excuteGetUserInfoById(999, mListener);
        TestServer.waitFor(() -> mUserInfo != null || mError != null);
        assertEquals("用户不存在", mError);
    }
}
