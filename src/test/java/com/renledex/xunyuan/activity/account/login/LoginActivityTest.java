/*
 * Drives LoginActivity under Robolectric through the password, SMS-code and WeChat sign-ins and
 * the phone-binding mode, then checks the cached account, toasts and next screen. Each test starts
 * the activity and finds the visible login screen with shown(). It fills that screen's fields with
 * type(), clicks OK and waits on TestServer until the server's answer has taken effect. setUp
 * clears the shared static state first: the local server, the cached account, the IM server, SMS
 * handlers and WeChat observers. After switching channel, shown() must be called again because a
 * different fragment is then the visible one.
 */
package com.renledex.xunyuan.activity.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.account.forget.ForgetPasswordActivity;
import com.renledex.xunyuan.activity.account.login.phone.LoginByPhoneFragment;
import com.renledex.xunyuan.activity.account.login.weichat.LoginByWeichatFragment;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.wxapi.AppWXApi;
import com.renledex.xunyuan.wxapi.WXEntryActivity;
import com.renledex.xunyuan.wxapi.WXInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.IMServer;
import cn.smssdk.SMSSDK;

/**
 * Jobs A1-A4: logging in from LoginActivity by password, SMS code or WeChat, and the binding modes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before every test so a login or listener left over from an earlier test cannot satisfy
     * or disturb the next one: the account starts logged out, and no SMS or WeChat observer from a
     * previous activity is still registered.
     */
    @Before
    public void setUp() {
        TestServer.start();
        AppAcountCache.logout();
        IMServer.reset();
        SMSSDK.unregisterAllEventHandler();
        AppWXApi.onWXObservable.deleteObservers();
    }

    /**
     * Builds the activity through setup(), so it is created, started and resumed, and its first
     * fragment view exists before the caller looks for it.
     */
    private static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Returns the view of the first fragment that is not hidden, which is the login screen on
     * display; returns null if every fragment is hidden or there are none.
     */
    private static View shown(LoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens a fresh LoginActivity, switches to the password screen, fills in phone and password
     * and presses OK. shown() is read again after the switch because the password screen is a
     * different fragment from the starting one. The returned root's context is the activity, which
     * the first test casts back.
     */
    private static View loginByPwd(String phone, String password) {
        LoginActivity activity = start(new Intent());
        shown(activity).findViewById(R.id.rl_login_by_pwd).performClick();
        View root = shown(activity);
        type(root, R.id.edit_text_phone_no, phone);
        type(root, R.id.edit_text_password, password);
        root.findViewById(R.id.tv_button_ok).performClick();
        return root;
    }

    @Test
    public void pwdLoginOfSeededUserCachesAccountLogsInChatAndFinishes() {
        // Phone 13800000002 belongs to seeded user 2, as the user-id assertion below expects.
        View root = loginByPwd("13800000002", "pass1234");
        LoginActivity activity = (LoginActivity) root.getContext();
        // The login reply arrives asynchronously, so the test waits for the success toast before
        // checking any state.
        TestServer.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(2, AppAcountCache.getLoginUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next screen is opened through NormalActivity, so the target is read from its
        // PARAM_PROXY_CLASS extra rather than from the component name.
        assertEquals(MyselfInfoActivity.class.getName(), next.getStringExtra(NormalActivity.PARAM_PROXY_CLASS));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        loginByPwd("13800000002", "wrong1234");
        // Waits for any toast and then checks its text separately, so a wrong message fails with
        // the actual text shown.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录出错：密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppAcountCache.getLoginIsLogined());
    }

    @Test
    public void emptyPasswordSendsNothing() {
        loginByPwd("13800000002", "");
        // No request is sent for an empty password, so draining the main looper is enough for the
        // toast to appear; there is nothing to wait for on the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(AppAcountCache.getLoginIsLogined());
    }

    @Test
    public void smsLoginWithNewPhoneLogsInAndAsksToBindWeChat() {
        LoginActivity activity = start(new Intent());
        shown(activity).findViewById(R.id.rl_login_by_sms).performClick();
        View root = shown(activity);
        type(root, R.id.edit_text_phone_no, "13900000111");
        type(root, R.id.edit_text_code, "1234");
        root.findViewById(R.id.tv_button_ok).performClick();
        // A phone the server does not know is still logged in. Afterwards the screen on display
        // asks to bind WeChat; its text is read from tv_chat_tips of whichever fragment is now
        // shown.
        TestServer.waitFor(AppAcountCache::getLoginIsLogined);
        assertEquals("13900000111", AppAcountCache.getLoginPhone());
        assertEquals("绑定微信完成登录", text(shown(activity), R.id.tv_chat_tips));
    }

    @Test
    public void closedSmsLoginPageLeavesLaterCodesAlone() {
        // Keeps the controller so this login page can be destroyed after its SMS login, before a
        // second SMS flow runs.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        shown(controller.get()).findViewById(R.id.rl_login_by_sms).performClick();
        View root = shown(controller.get());
        type(root, R.id.edit_text_phone_no, "13800000004");
        type(root, R.id.edit_text_code, "1234");
        root.findViewById(R.id.tv_button_ok).performClick();
        TestServer.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        int userId = AppAcountCache.getLoginUserId();
        // With the page destroyed and the toast list reset, any later toast from the closed page
        // would raise the count checked below.
        controller.pause().stop().destroy();
        ShadowToast.reset();

        // My → 更多 → 设置 → 设置密码, with its own SMS code
        ForgetPasswordActivity setPassword = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra(ForgetPasswordActivity.PARAM_INT_MODE, 1)).setup().get();
        ((EditText) setPassword.findViewById(R.id.edit_text_code)).setText("5678");
        ((EditText) setPassword.findViewById(R.id.edit_text_password)).setText("abc12345");
        setPassword.findViewById(R.id.tv_button_ok).performClick();
        TestServer.waitFor(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the expected toast, waits a further 300 ms so that any late reaction of the closed
        // login page to the new code has time to appear. Exactly one toast and an unchanged user
        // id then show that it did not react.
        long settle = System.currentTimeMillis() + 300;
        TestServer.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(userId, AppAcountCache.getLoginUserId());
    }

    @Test
    public void chosenLoginScreenStaysAfterLeavingAndComingBack() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.PARAM_INT_CODE, 0)).setup();
        shown(controller.get()).findViewById(R.id.rl_login_by_pwd).performClick();
        View pwdPage = shown(controller.get());
        // Takes the activity through a full stop and restart; the same fragment view must still be
        // the visible one, so the channel chosen before leaving is kept.
        controller.pause().stop().restart().start().resume();
        assertEquals(pwdPage, shown(controller.get()));
    }

    @Test
    public void bindPhoneModeShowsBindTextsAndBindsThePhone() {
        // Bind mode works on a user who is already logged in, so user 5 is logged in first; after
        // binding, the user id must still be 5.
        TestServer.login(5);
        LoginActivity activity = start(new Intent().putExtra(LoginActivity.PARAM_INT_CODE, LoginActivity.INT_CODE_BIND_PHONE));
        View root = shown(activity);
        assertEquals("绑定手机号", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("绑定手机号完成登录", text(root, R.id.tv_text_title));
        // In bind mode the channel switcher is hidden, leaving only the phone-and-code form.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_switch_login_channel).getVisibility());
        type(root, R.id.edit_text_phone_no, "13900000555");
        type(root, R.id.edit_text_code, "1234");
        root.findViewById(R.id.tv_button_ok).performClick();
        TestServer.waitFor(() -> "13900000555".equals(AppAcountCache.getLoginPhone()));
        assertEquals(5, AppAcountCache.getLoginUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatAnswerLogsInAndUserWithoutPhoneIsSentToBinding() {
        LoginActivity activity = start(new Intent());
        // The OK button of the starting screen begins the WeChat login; WeChat's answer is
        // delivered further down as an intent to WXEntryActivity.
        shown(activity).findViewById(R.id.tv_button_ok).performClick();

        // Replaces the loader that turns the auth code into profile data, so no request goes to
        // WeChat. It returns a new openid with nickname 新朋友, which the cache must hold afterwards;
        // the code auth-code gives headimgurl head-auth-code.
        WXEntryActivity.mWXInfoLoader = code -> {
            WXInfo info = new WXInfo();
            info.openid = "wx_open_new";
            info.nickname = "新朋友";
            info.sex = 1;
            info.headimgurl = "head-" + code;
            return info;
        };
        // Packs the auth response into a Bundle and wraps it in the intent extras that
        // WXEntryActivity receives as WeChat's answer.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent answer = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        // Creating WXEntryActivity with this intent delivers the answer. The login then completes
        // asynchronously, hence the wait that follows.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        TestServer.waitFor(AppAcountCache::getLoginIsLogined);
        assertEquals("新朋友", AppAcountCache.getLoginUserName());
        // a new WeChat user has no phone yet
        View root = shown(activity);
        assertEquals("绑定手机号完成登录", text(root, R.id.tv_text_title));
    }
}
