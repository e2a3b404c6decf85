/*
 * Builds a video work by hand, opens it from MainActivity through ProductManager, and walks its
 * controls. It checks the playing state, the like label, follow raising the author's fan count on
 * the server, two loaded comments plus one posted, and share-to-chat starting a forward with a
 * product message. The second test opens the page with only a URL and expects head, follow and
 * comment to start nothing and leave the page open. Controls are found by content description
 * through part, and server-side results are read back through fetchUser.
 */
package com.renledex.xunyuan.activity.main.line.play.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.ChatHelper;
import com.renledex.xunyuan.manager.ProductManager;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StubServer;

/**
 * A video work opens the video page, which plays it; like, follow, comments and share to a chat
 * work from its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoGsyActivityTest {

    /**
     * Content-description matching in findViewsWithText is a case-insensitive substring match. The
     * first match is returned, and get(0) throws IndexOutOfBoundsException when nothing matches.
     */
    private static View part(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void videoWorkPlaysLikesFollowsCommentsAndShares() {
        TestServer.login(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductUserInfo video = new ProductUserInfo();
        video.productId = 3;
        video.productUserId = 3;
        video.productUserName = "阿杰";
        video.productType = 8;
        // Two comments are set here, and the comment list below waits for two rows.
        video.productCommentTimes = 2;
        // The file URL field holds a JSON array with one video URL on the stub server.
        video.productFileUrl = "[\"" + StubServer.start() + "files/seed_video_1.mp4\"]";
        ProductManager.getInstance().startActivity(main, video);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlayVideoGsyActivity page = Robolectric.buildActivity(PlayVideoGsyActivity.class, intent).setup().get();
        StandardGSYVideoPlayer player = page.findViewById(R.id.video_player);
        // Checked right after setup, with no wait, so playback must already have started by then.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        TextView like = (TextView) part(page.controllerView, "like");
        like.performClick();
        // Checked with no wait, so the like label changes during the click itself.
        assertEquals("已赞", like.getText().toString());

        part(page.controllerView, "follow").performClick();
        // The follow is checked on the server side: the author (user 3) must end up with one fan.
        TestServer.waitFor(() -> fetchUser(3).getUserFansNum() == 1);

        part(page.controllerView, "comment").performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 2);
        // The input box opens a second dialog. getLatestDialog now returns that one, while
        // comments still refers to the list dialog.
        comments.findViewById(R.id.tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_comment)).setText("好看");
        input.findViewById(R.id.button_send).performClick();
        TextView title = comments.findViewById(R.id.tv_title);
        // The title counts the posted comment, going from 2 to 3, and the adapter grows to match.
        TestServer.waitFor(() -> "3条评论".equals(title.getText().toString()));
        assertEquals(3, adapter.getData().size());

        part(page.controllerView, "share").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_chat).performClick();
        Intent forward = shadowOf(page).getNextStartedActivity();
        // Matched by class-name string rather than by class reference.
        assertEquals("com.renledex.xunyuan.chat.chat.activity.forward.ForwardMsgActivity", forward.getComponent().getClassName());
        assertEquals(1, forward.getIntExtra("PARAM_FROM_TYPE", 0));
        assertEquals(ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT,
                JGApplication.customContent.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE));
        // JGApplication.customContent is static, and the forwarded message's JSON content must
        // name product 3.
        assertTrue(JGApplication.customContent.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_CONTENT).contains("\"productId\":3"));
    }

    @Test
    public void pageOfABareUrlIgnoresTheWorkControls() {
        TestServer.login(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started with a bare URL, so the page has no work attached.
        PlayVideoGsyActivity.startActivity(main, StubServer.start() + "files/seed_video_1.mp4");
        PlayVideoGsyActivity page = Robolectric.buildActivity(PlayVideoGsyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.textview_comment).performClick();
        for (String control : new String[]{"head", "follow", "comment"}) {
            part(page.controllerView, control).performClick();
        }
        // No started activity and no finish means each tap was ignored.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    /**
     * The one-element array lets the anonymous listener hand back its result. Only the success
     * callback fills it, so an error keeps the wait going.
     */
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
