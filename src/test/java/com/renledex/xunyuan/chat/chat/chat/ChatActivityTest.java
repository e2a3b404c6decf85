/*
 * Exercises the chat screen for single, group and chat-room conversations against IMServer and
 * TestServer. Every chat is opened through start, which records its controller so tearDown can
 * destroy it. item reads the adapter's message at a position, where 0 is the newest in these
 * tests. row lays the list out and returns a view of row 0, and theirLatest reads the peer's
 * newest message as that user. Tests cover sending each medium, receiving, long-press actions,
 * resend, recall, the robot's spoken answers, and duplicate or stray events.
 */
package com.renledex.xunyuan.chat.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.ImageEvent;
import com.renledex.xunyuan.chat.chat.activity.at.ChooseAtMemberActivity;
import com.renledex.xunyuan.chat.chat.activity.files.SendFileActivity;
import com.renledex.xunyuan.chat.chat.chatdetail.ChatDetailActivity;
import com.renledex.xunyuan.manager.SpeachManager;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Plain host activity whose started intents are read back to build the chats.
     */
    private Activity mHost;
    /**
     * Every chat built by start, destroyed in tearDown; JUnit creates a fresh instance per test,
     * so each test gets its own list.
     */
    private final List<ActivityController<ChatActivity>> mStarted = new ArrayList<>();

    @Before
    public void setUp() {
        IMServer.reset();
        IMServer.registerUser("me", "p", "我");
        IMServer.registerUser("ta", "p", "她");
        JMessageClient.login("me", "p", null);
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    /** A chat left open would answer the next test's events. */
    @After
    public void tearDown() {
        for (ActivityController<ChatActivity> controller : mStarted) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ChatActivity> start(Intent intent) {
        // setup() takes the chat through create, start and resume before the looper is drained, so
        // the returned chat has already loaded its conversation.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        mStarted.add(controller);
        idle();
        return controller;
    }

    private ChatActivity openSingle(String id) {
        ChatActivity.startActivityUser(mHost, id, IMServer.APP_KEY, "她", null);
        return start(shadowOf(mHost).getNextStartedActivity()).get();
    }

    /**
     * After the click the looper is drained, so the send result and the list update land before
     * the caller asserts.
     */
    private static void send(ChatActivity a, String text) {
        a.ekBar.getEtChat().setText(text);
        a.ekBar.getBtnSend().performClick();
        idle();
    }

    private static Message item(ChatActivity a, int position) {
        // Position 0 is the newest message in these tests: after sending 一 and then 二, item 0
        // holds 二.
        return ((ChatMultipleQuickAdapter) a.mRecyclerView.getAdapter()).getItem(position).getMessage();
    }

    private static View row(ChatActivity a, int id) {
        // The list is measured and laid out at 480 by 800 on every call, because RecyclerView has
        // no row views before layout. Only row 0 is returned, so callers always inspect the newest
        // message.
        a.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.mRecyclerView.layout(0, 0, 480, 800);
        return ((ChatMultipleQuickAdapter) a.mRecyclerView.getAdapter()).getViewByPosition(0, id);
    }

    private static void menu(String title) {
        // This reads the latest popup, so it must follow the long press that opened it. The
        // content view is cast to LinearLayout, and every child whose text matches the title is
        // clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout items = (LinearLayout) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
                items.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * When the array slot is null, the peer's single conversation with "me" is read. Content that
     * is not text yields its ContentType name, for example "location" or "prompt".
     */
    private static String theirLatest(String user, Conversation[] conv) {
        final String[] text = new String[1];
        IMServer.runAs(user, () -> {
            Message m = conv[0] == null ? JMessageClient.getSingleConversation("me").getLatestMessage() : conv[0].getLatestMessage();
            text[0] = m.getContent() instanceof TextContent ? ((TextContent) m.getContent()).getText() : m.getContentType().name();
        });
        return text[0];
    }

    @Test
    public void sendTextInSingleChat() {
        ChatActivity a = openSingle("ta");
        // An empty send is refused with a prompt toast instead of being sent.
        send(a, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        send(a, "你好呀");
        assertEquals(MessageStatus.send_success, item(a, 0).getStatus());
        assertEquals("你好呀", ((TextView) row(a, R.id.jmui_msg_content)).getText().toString());
        // In a single chat, the own sent bubble shows its receipt label.
        assertEquals(View.VISIBLE, row(a, R.id.text_receipt).getVisibility());
        assertEquals("", a.ekBar.getEtChat().getText().toString());
        assertEquals("你好呀", theirLatest("ta", new Conversation[1]));
        // auto read-aloud is on: the own text is read once its send completes
        assertEquals("你好呀", SpeachManager.getInstance().getReadingText());
    }

    @Test
    public void atAllInGroup() {
        // The group is owned by me and has ta as its member, matching the count of 2 passed below.
        long gid = IMServer.createGroup("me", "交友群", "ta");
        ChatActivity.startActivityGroup(mHost, String.valueOf(gid), "交友群", 2);
        ChatActivity a = start(shadowOf(mHost).getNextStartedActivity()).get();
        // The title is the group name followed by the count given to startActivityGroup, here 2.
        assertEquals("交友群(2)", ((TextView) a.findViewById(R.id.jmui_title)).getText().toString());

        // Typing a lone "@" starts the member chooser. Its first entry is picked, and the
        // chooser's result is fed back to the chat by hand.
        a.ekBar.getEtChat().setText("@");
        Intent pick = shadowOf(a).getNextStartedActivity();
        ChooseAtMemberActivity chooser = Robolectric.buildActivity(ChooseAtMemberActivity.class, pick).setup().get();
        ListView list = chooser.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The first entry inserts the all-members mention with a trailing space, and the sent
        // message is then flagged at-all on both sides.
        assertEquals("@所有成员 ", a.ekBar.getEtChat().getText().toString());

        a.ekBar.getBtnSend().performClick();
        idle();
        assertTrue(item(a, 0).isAtAll());
        final boolean[] atAll = new boolean[1];
        IMServer.runAs("ta", () -> atAll[0] = JMessageClient.getGroupConversation(gid).getLatestMessage().isAtAll());
        assertTrue(atAll[0]);
    }

    @Test
    public void chatRoomSendsText() {
        long roomId = IMServer.createChatRoom("大厅");
        // No starter helper is used for a chat room, so the intent is built by hand with the
        // conversationType, chatRoomId and chatRoomName extras.
        Intent intent = new Intent(mHost, ChatActivity.class);
        intent.putExtra("conversationType", ConversationType.chatroom);
        intent.putExtra("chatRoomId", roomId);
        intent.putExtra("chatRoomName", "大厅");
        ChatActivity a = start(intent).get();
        assertEquals("大厅", ((TextView) a.findViewById(R.id.jmui_title)).getText().toString());
        send(a, "大家好");
        assertEquals(MessageStatus.send_success, item(a, 0).getStatus());
    }

    @Test
    public void receiveMessageLive() {
        ChatActivity a = openSingle("ta");
        // ta sends while the chat is open, and the drain lets the incoming message reach the list
        // live.
        IMServer.runAs("ta", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("me", IMServer.APP_KEY).createSendMessage(new TextContent("在吗"))));
        idle();
        assertEquals(MessageDirect.receive, item(a, 0).getDirect());
        assertEquals("在吗", ((TextView) row(a, R.id.jmui_msg_content)).getText().toString());
    }

    @Test
    public void receivedFileIsDownloadedOnTapThenOpens() throws Exception {
        // each test has its own folders, the app's process one: point the chat's folder at this test's
        JGApplication.FILE_DIR = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/recvFiles/";
        ChatActivity a = openSingle("ta");
        // The file is written to the chat's cache folder and sent by ta, so me receives it without
        // a local copy.
        File sent = new File(a.getCacheDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(sent)) {
            out.write("plan".getBytes());
        }
        IMServer.runAs("ta", () -> {
            try {
                JMessageClient.sendMessage(Conversation.createSingleConversation("me", IMServer.APP_KEY)
                        .createSendMessage(new FileContent(sent)));
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        idle();
        assertEquals("未下载", ((TextView) row(a, R.id.jmui_send_file_load)).getText().toString());

        // Tapping the download label fetches the file, and the message's local path then holds the
        // same four bytes that were sent.
        row(a, R.id.jmui_send_file_load).performClick();
        idle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        File local = new File(((FileContent) item(a, 0).getContent()).getLocalPath());
        assertEquals("plan", new String(java.nio.file.Files.readAllBytes(local.toPath())));

        // Tapping the file body is expected to start an ACTION_VIEW intent for plan.txt; the test
        // polls for it because it may be started after the click returns.
        row(a, R.id.jmui_send_file_ll).performClick();
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/plan.txt"));
    }

    @Test
    public void sendVoicePictureFileLocationAndProduct() throws Exception {
        // The controller is kept because the file step later pauses and resumes this chat.
        ActivityController<ChatActivity> controller;
        ChatActivity.startActivityUser(mHost, "ta", IMServer.APP_KEY, "她", null);
        controller = start(shadowOf(mHost).getNextStartedActivity());
        ChatActivity a = controller.get();

        // voice: hold the record button for 3 s
        a.ekBar.getVoiceOrText().performClick();
        View record = a.ekBar.getBtnVoice();
        // The two touch events carry event times 0 and 3000 ms, and the voice row is expected to
        // read 3″.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(ContentType.voice, item(a, 0).getContentType());
        assertEquals(MessageStatus.send_success, item(a, 0).getStatus());
        assertEquals("3″", ((TextView) row(a, R.id.jmui_voice_length_tv)).getText().toString());

        // picture: the camera's result
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 0 with result code 99 and a take_photo path is the result this chat is
        // expected to send as an image.
        a.onActivityResult(0, 99, new Intent().putExtra("take_photo", photo.getAbsolutePath()));
        idle();
        assertEquals(ContentType.image, item(a, 0).getContentType());
        assertEquals(MessageStatus.send_success, item(a, 0).getStatus());
        // the own picture shows from its file
        Object picture = row(a, R.id.jmui_picture_iv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The Glide target tag must mention the image's local path; its string form is also the
        // failure message.
        assertTrue(String.valueOf(picture), String.valueOf(picture).contains(((ImageContent) item(a, 0).getContent()).getLocalPath()));

        // file: the "文件" entry opens the file picker, which sends the chosen file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is placed in the public Downloads folder with write permission granted, so that
        // the picker can list it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.txt"))) {
            out.write("hello".getBytes());
        }
        a.findViewById(R.id.btn_multimedia).performClick();
        GridView apps = a.findViewById(R.id.gv_apps);
        // Index 3 of the multimedia panel's adapter is the file entry; a fresh view from getView
        // is clicked instead of a laid-out child.
        apps.getAdapter().getView(3, null, apps).performClick();
        idle();
        SendFileActivity picker = Robolectric.buildActivity(SendFileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((ListView) picker.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(picker.isFinishing());
        // The chat is paused and resumed after the picker finishes, as returning to it would do,
        // before the file row is checked.
        controller.pause().resume();
        idle();
        assertEquals(ContentType.file, item(a, 0).getContentType());
        assertEquals("notes.txt", ((TextView) row(a, R.id.jmui_msg_content)).getText().toString());
        // each medium arrived once
        final List<ContentType> received = new ArrayList<>();
        IMServer.runAs("ta", () -> {
            for (Message m : JMessageClient.getSingleConversation("me").getAllMessage()) {
                received.add(m.getContentType());
            }
        });
        assertEquals(java.util.Arrays.asList(ContentType.voice, ContentType.image, ContentType.file), received);

        // location: the location picker's result
        a.onActivityResult(0, 25, new Intent().putExtra("latitude", 30.25).putExtra("longitude", 120.16)
                .putExtra("mapview", 16).putExtra("street", "西湖路1号").putExtra("path", ""));
        idle();
        assertEquals(ContentType.location, item(a, 0).getContentType());
        assertEquals("[位置] 西湖路1号", ((TextView) row(a, R.id.jmui_msg_content)).getText().toString());
        assertEquals("location", theirLatest("ta", new Conversation[1]));

        // product: the picked work goes out as a product card
        ProductUserInfo product = new ProductUserInfo();
        product.productId = 2;
        product.productType = 4;
        product.productContentText = "周末的小旅行";
        product.productFileUrl = "[\"a.jpg\",\"b.jpg\"]";
        // Request code 101 with RESULT_OK carries productId and productInfo. Type 4 with a JSON
        // array of two file names is expected to show the 图片作品 label.
        a.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("productId", 2).putExtra("productInfo", product));
        idle();
        assertEquals(ContentType.custom, item(a, 0).getContentType());
        assertEquals("图片作品", ((TextView) row(a, R.id.tv_type_name)).getText().toString());
        // After a forced rebind, the card's inner list must still hold exactly one item
        // decoration, not one per bind.
        a.mRecyclerView.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((RecyclerView) row(a, R.id.recycler)).getItemDecorationCount());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopyAndDelete() {
        ChatActivity a = openSingle("ta");
        send(a, "复制我");
        // A long press on the bubble opens the popup whose 复制 entry copies the text to the
        // clipboard and shows a toast.
        row(a, R.id.jmui_msg_content).performLongClick();
        menu("复制");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        row(a, R.id.jmui_msg_content).performLongClick();
        // Deleting removes the row from the list and the message from the local conversation.
        menu("删除");
        assertEquals(0, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals(0, JMessageClient.getSingleConversation("ta", IMServer.APP_KEY).getAllMessage().size());
    }

    @Test
    public void recallReplacesTheBubble() {
        ChatActivity a = openSingle("ta");
        send(a, "撤回我");
        row(a, R.id.jmui_msg_content).performLongClick();
        menu("撤回");
        // Recalling turns the own bubble into a notice row, and the peer's newest message becomes
        // a prompt.
        assertEquals("你撤回了一条消息", ((TextView) row(a, R.id.jmui_group_content)).getText().toString());
        assertEquals("prompt", theirLatest("ta", new Conversation[1]));
    }

    @Test
    public void resendAfterFailure() {
        // ta blacklists me before the chat opens, so the first send fails and shows the resend
        // button.
        IMServer.runAs("ta", () -> JMessageClient.addUsersToBlacklist(Collections.singletonList("me"), null));
        ChatActivity a = openSingle("ta");
        send(a, "还在吗");
        assertEquals(MessageStatus.send_fail, item(a, 0).getStatus());
        assertEquals(View.VISIBLE, row(a, R.id.jmui_fail_resend_ib).getVisibility());

        IMServer.runAs("ta", () -> JMessageClient.delUsersFromBlacklist(Collections.singletonList("me"), null));
        idle();
        // The resend is confirmed through the dialog's positive button.
        row(a, R.id.jmui_fail_resend_ib).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tasks run one at a time until the status leaves send_fail, so the in-between sending
        // state can be checked before the rest drains.
        while (item(a, 0).getStatus() == MessageStatus.send_fail) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // resent, not yet completed: the spinner turns, the resend button is hidden
        ChatMultipleQuickAdapter adapter = (ChatMultipleQuickAdapter) a.mRecyclerView.getAdapter();
        assertEquals(View.GONE, adapter.getViewByPosition(0, R.id.jmui_fail_resend_ib).getVisibility());
        assertEquals(View.VISIBLE, adapter.getViewByPosition(0, R.id.jmui_sending_iv).getVisibility());
        // Draining the remaining tasks completes the resend.
        idle();
        assertEquals(MessageStatus.send_success, item(a, 0).getStatus());
        assertEquals(View.GONE, row(a, R.id.jmui_fail_resend_ib).getVisibility());
    }

    @Test
    public void robotAnswerIsSpoken() {
        TestServer.start();
        IMServer.registerUser("xunyuan_name_chat_robot", "p", "小缘");
        ChatActivity a = openSingle("xunyuan_name_chat_robot");
        // The auto-play checkbox is hidden in the robot chat.
        assertEquals(View.GONE, a.findViewById(R.id.checkbox_auto_play).getVisibility());
        send(a, "你好");
        // The robot's reply is expected to greet the user id "me" and be spoken, while the list
        // keeps only the own message, so the count stays at 1.
        TestServer.waitFor(() -> "me，你好！".equals(SpeachManager.getInstance().getReadingText()));
        assertEquals(1, a.mRecyclerView.getAdapter().getItemCount());

        // the robot panel's "讲笑话" asks the server; the joke is spoken, not listed
        GridView apps = a.findViewById(R.id.gv_apps);
        // Panel index 0 is the joke entry in the robot chat. Its question is listed as the newest
        // row, and the wait ends once the speech has moved past both the question and the
        // greeting.
        apps.getAdapter().getView(0, null, apps).performClick();
        TestServer.waitFor(() -> !"讲笑话".equals(SpeachManager.getInstance().getReadingText())
                && !"me，你好！".equals(SpeachManager.getInstance().getReadingText()));
        assertEquals("讲笑话", ((TextContent) item(a, 0).getContent()).getText());
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void everyRobotPanelEntryIsAnswered() {
        TestServer.start();
        IMServer.registerUser("xunyuan_name_chat_robot", "p", "小缘");
        ChatActivity a = openSingle("xunyuan_name_chat_robot");
        GridView apps = a.findViewById(R.id.gv_apps);
        // The questions follow the panel order from index 1. Each wait needs the question listed
        // at row 0 and a spoken text different from it, meaning an answer was read.
        String[] questions = {"讲故事", "报时", "古诗", "我的位置", "心理测试", "北京市天气预报"};
        for (int i = 0; i < questions.length; i++) {
            String question = questions[i];
            apps.getAdapter().getView(i + 1, null, apps).performClick();
            // The answer is read only after this wait, so a reply still in flight cannot be
            // mistaken for the previous question's answer.
            TestServer.waitFor(() -> question.equals(((TextContent) item(a, 0).getContent()).getText())
                    && !question.equals(SpeachManager.getInstance().getReadingText()));
            String answer = SpeachManager.getInstance().getReadingText();
            assertTrue(answer, !answer.startsWith("我还不会回答"));
        }
        // After the loop, the speech holds the reply to the last entry, the weather question,
        // which must match the server's text exactly.
        assertEquals("北京市今天晴，气温2到10度，北风3级。", SpeachManager.getInstance().getReadingText());
    }

    @Test
    public void groupDetailClearsHistory() {
        long gid = IMServer.createGroup("me", "交友群", "ta");
        ChatActivity.startActivityGroup(mHost, String.valueOf(gid), "交友群", 2);
        ChatActivity a = start(shadowOf(mHost).getNextStartedActivity()).get();
        send(a, "hi");
        a.findViewById(R.id.jmui_right_btn).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        ChatDetailActivity d = Robolectric.buildActivity(ChatDetailActivity.class, detail).setup().get();
        // The bottom button of the group detail asks for confirmation, and the positive button
        // clears the history.
        d.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        d.onBackPressed();
        // The detail's result is handed back to the chat, which must then list nothing and keep
        // the group title with its count.
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(0, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals("交友群(2)", ((TextView) a.findViewById(R.id.jmui_title)).getText().toString());
    }

    /** The device's picture store: it holds no pictures. */
    public static class NoPictures extends ContentProvider {
        /**
         * Set by query so the test can wait until the scan has reached this provider; it is
         * volatile because the query may run on a thread other than the test's.
         */
        static volatile boolean sAsked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            sAsked = true;
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void leavingThePicturePickerDuringItsScanIsQuiet() {
        NoPictures.sAsked = false;
        // Registered under the authority "media", so MediaStore queries from the picker reach this
        // provider.
        Robolectric.setupContentProvider(NoPictures.class, "media");
        Intent intent = new Intent(mHost, SendFileActivity.class).putExtra("targetId", "ta").putExtra("targetAppKey", IMServer.APP_KEY);
        ActivityController<SendFileActivity> picker = Robolectric.buildActivity(SendFileActivity.class, intent).setup();
        picker.get().findViewById(R.id.tv_tab_image).performClick();
        // The picker is destroyed right after its image tab starts scanning, and the test then
        // waits until the provider has been queried.
        picker.pause().stop().destroy();
        TestServer.waitFor(() -> NoPictures.sAsked);
        // the scan's "no pictures" reaches a fragment that has left: nothing to show, no crash
        idle();
    }

    @Test
    public void picturesSentInARowGoOutOnceEach() throws Exception {
        ChatActivity a = openSingle("ta");
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same photo result is delivered twice before any draining, and the peer must receive
        // exactly two messages.
        a.onActivityResult(0, 99, new Intent().putExtra("take_photo", photo.getAbsolutePath()));
        a.onActivityResult(0, 99, new Intent().putExtra("take_photo", photo.getAbsolutePath()));
        idle();
        final int[] received = new int[1];
        IMServer.runAs("ta", () -> received[0] = JMessageClient.getSingleConversation("me").getAllMessage().size());
        assertEquals(2, received[0]);
    }

    @Test
    public void messageEventDeliveredTwiceIsListedOnce() {
        ChatActivity a = openSingle("ta");
        send(a, "你好");
        IMServer.runAs("ta", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("me", IMServer.APP_KEY).createSendMessage(new TextContent("在吗"))));
        idle();
        // The newest row's message is dispatched again as a MessageEvent.
        IMServer.dispatch(new MessageEvent(item(a, 0)));
        idle();
        // The list must stay at two rows, the sent one and the received one, so the repeated event
        // adds no row.
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pickedVideoWithoutMetadataIsSent() throws Exception {
        ChatActivity a = openSingle("ta");
        // Every permission the capture entry might ask for is granted up front, so no request
        // dialog gets in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(a.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The clip is 64 zero bytes, so it carries no readable video metadata.
            out.write(new byte[64]);
        }
        // the panel's "拍摄" entry, to this chat alone (chats of other tests may still listen on the bus);
        // the gallery ignores an opening within 800 ms of the last one
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // The event is delivered straight to this chat.
        a.onEventMainThread(new ImageEvent(2, "拍摄"));
        idle();
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        // The gallery's answer is simulated by calling the static result listener with one media
        // item at the clip's path.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestServer.waitFor(() -> a.mRecyclerView.getAdapter().getItemCount() > 0);
        // Even without metadata, the sent message is expected to carry "mp4" in its video extra.
        assertEquals("mp4", item(a, 0).getContent().getStringExtra("video"));
    }

    /** The user sends me this text and retracts it. */
    private static void sendAndRetract(String user, String text) {
        // The text is sent and then retracted within the same runAs block, both as the given user.
        IMServer.runAs(user, () -> {
            Conversation conv = Conversation.createSingleConversation("me", IMServer.APP_KEY);
            Message m = conv.createSendMessage(new TextContent(text));
            JMessageClient.sendMessage(m);
            // The retraction is made with a null callback, so the test does not observe its result
            // here.
            conv.retractMessage(m, null);
        });
    }

    @Test
    public void retractionInAnotherChatLeavesThisChatAlone() {
        IMServer.registerUser("he", "p", "他");
        ChatActivity a = openSingle("ta");
        send(a, "一");
        send(a, "二");
        // he's retraction happens in another conversation, so this chat must keep its two rows
        // with 二 as the newest.
        sendAndRetract("he", "三");
        idle();
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals("二", ((TextContent) item(a, 0).getContent()).getText());
        // a retraction in this chat turns its row into the notice
        sendAndRetract("ta", "四");
        idle();
        // ta's message plus its retraction leave one extra row, whose content is a PromptContent
        // at row 0.
        assertEquals(3, a.mRecyclerView.getAdapter().getItemCount());
        assertTrue(item(a, 0).getContent() instanceof PromptContent);
    }
}
