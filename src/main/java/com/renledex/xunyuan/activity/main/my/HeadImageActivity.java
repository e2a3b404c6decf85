/*
 * Starts with a default picture and loads the URL passed to startActivity over it. onClick
 * compares the passed user id with the logged-in id: for another user the page just closes, while
 * the owner gets a confirm dialog that starts ImageSelectActivity. onActivityResult takes the
 * returned URL, copies the cached user info, sets the avatar or banner field and sends it through
 * UpdateMyUserInfoController with this activity as listener. onGetUserInfoSuccess then shows the
 * new picture and posts MyHomeDataEvent.
 */
package com.renledex.xunyuan.activity.main.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.image.ImageSelectActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.net.UpdateMyUserInfoController;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.glide.GlideUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a user's avatar or banner picture full screen; a tap closes it. On the logged-in user's
 * own picture a tap offers changing it: the picked image (square for the avatar) is uploaded by
 * ImageSelectActivity, saved to the user's info on the server and shown, and the My tab refreshed.
 */
public class HeadImageActivity extends BaseActivity implements UserNetController.UserNetListener {
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_IS_HEAD = "PARAM_IS_HEAD";
    /**
     * Matched in onActivityResult to pick out the image picker's result.
     */
    private static final int REQUEST_IMAGE = 1;

    /**
     * userId decides whether a tap offers a change; isHead picks avatar or banner for the
     * placeholder, the dialog text and the field that gets updated.
     */
    public static void startActivity(Activity activity, String imageUrl, int userId, boolean isHead) {
        Intent intent = new Intent(activity, HeadImageActivity.class);
        intent.putExtra(PARAM_URL, imageUrl);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_IS_HEAD, isHead);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_image);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ImageView imageView = findViewById(R.id.iv_image);
        // A missing extra falls back to avatar mode.
        boolean isHead = getIntent().getBooleanExtra(PARAM_IS_HEAD, true);
        // The placeholder is set before GlideUtils.load is asked for the real picture.
        imageView.setImageResource(isHead ? R.drawable.default_avatar : R.mipmap.my_banner_bg);
        GlideUtils.load(this, getIntent().getStringExtra(PARAM_URL), imageView);
        // The background and the picture both route to onClick, so a tap anywhere is handled the
        // same way.
        findViewById(R.id.layout_all).setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Anyone but the logged-in user can only close the view.
        if (getIntent().getIntExtra(PARAM_USER_ID, 0) != AppAcountCache.getLoginUserId()) {
            finish();
            return;
        }
        final boolean isHead = getIntent().getBooleanExtra(PARAM_IS_HEAD, true);
        // Cancel closes the page; confirm starts the picker while this activity stays open, so the
        // result comes back here.
        EaseDialogUtil.showConfirmDialog(this, isHead ? "更换头像？" : "更换背景图？", "取消", "更换",
                view -> finish(), view -> {
                    if (isHead) {
                        // Avatars are picked as square images; banners can be any shape.
                        ImageSelectActivity.startActivityForSquareImage(this, REQUEST_IMAGE);
                    } else {
                        ImageSelectActivity.startActivityForAllImage(this, REQUEST_IMAGE);
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra(ImageSelectActivity.PARAM_IMAGE_URL);
            // Round-tripping the cached info through JSON produces a new UserInfo, so the field
            // change touches only this copy.
            UserInfo userInfo = JsonParserManager.parserByGson(JsonParserManager.getJson(AppAcountCache.getUserInfo()), UserInfo.class);
            if (getIntent().getBooleanExtra(PARAM_IS_HEAD, true)) {
                userInfo.userHeadImage = url;
            } else {
                userInfo.userHeadImageBg = url;
            }
            // The listener is set before the request so the reply reaches this activity; the
            // controller comes from getInstance, so whichever caller sets the listener last gets
            // the reply.
            UpdateMyUserInfoController.getInstance().setUserNetListener(this);
            UpdateMyUserInfoController.getInstance().updateMyUserInfo(userInfo);
        }
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        boolean isHead = getIntent().getBooleanExtra(PARAM_IS_HEAD, true);
        // The field matching the mode is read from the info the server returned.
        GlideUtils.load(this, isHead ? userInfo.userHeadImage : userInfo.userHeadImageBg, findViewById(R.id.iv_image));
        MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
        myHomeDataEvent.setMainAcountDataChange(true);
        EventBus.getDefault().post(myHomeDataEvent);//通知MyHome界面刷新
    }

    @Override
    public void onGetUserInfoError(String msg) {
        // On error the old picture stays and the message is shown.
        ToastUtil.show(msg);
    }
}
