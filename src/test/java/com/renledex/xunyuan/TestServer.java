package com.renledex.xunyuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UserNetController;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Tests' access to the backend stand-in: start() runs the stub server in this process (once) and
 * points the app at it; waitFor() runs the main looper, where Retrofit's callbacks arrive, until
 * the condition holds; login() makes a seeded user the logged-in account.
 */
public class TestServer {

    public static void start() {
        AppConstants.SERVER_BASE_URL = StubServer.start();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in as the seeded user with this id, with the info the server holds. */
    public static void login(int userId) {
        start();
        UserInfo userInfo = new UserInfo();
        userInfo.id = userId;
        AppAcountCache.login(userInfo, "{\"id\":" + userId + "}");
        UserNetController.getInstance().excuteGetUserInfoById(userId, null);
        waitFor(() -> AppAcountCache.getUserInfo().getUserName() != null);
    }
}
