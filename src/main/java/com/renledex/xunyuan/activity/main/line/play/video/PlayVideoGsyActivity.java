/*
 * Plays one video in a looping, Douyin-style GSY player with an overlay for like, follow, comment
 * and share. The page is opened either with a plain URL or with a ProductUserInfo. With the
 * latter, the first entry of its JSON file list becomes the URL, and a server call then sets the
 * follow and like state. onCreate binds the views, wires the overlay gestures to the player and
 * the handlers, and starts playback. The lifecycle methods pause, resume and finally release the
 * player. The like, follow and comment handlers all pass through checkNetEnableLogined, which
 * sends the user to login when no one is signed in.
 */
package com.renledex.xunyuan.activity.main.line.play.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.jpush.im.android.api.content.CustomContent;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.tiktok.util.OnVideoControllerListener;
import com.bytedance.tiktok.view.ControllerView;
import com.bytedance.tiktok.view.LikeView;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.line.play.comment.CommentListDialog;
import com.renledex.xunyuan.activity.main.line.play.share.ShareDialog;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.ad.AdsMangers;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.bean.OpenProductDetailInfo;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.ChatHelper;
import com.renledex.xunyuan.chat.chat.activity.forward.ForwardMsgActivity;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.StatusBarUtil;
import com.renledex.xunyuan.manager.net.FansNetController;
import com.renledex.xunyuan.manager.net.PlayNetController;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class PlayVideoGsyActivity extends BaseSwipeBackActivity implements View.OnClickListener, OnVideoControllerListener, ShareDialog.ShareDialogListener
{
    // 业务参数
    private static final String PARAM_URL = "PARAM_URL";
    /**
     * These are Intent extra keys. Each startActivity overload sets only one of them.
     */
    private static final String PARAM_INFO = "PARAM_INFO";
    /**
     * This stays null for the URL-only launch, so each handler checks it before use.
     */
    private ProductUserInfo mProductUserInfo;
    private String mUrl;
    // 持有GSY播放器实例
    private StandardGSYVideoPlayer videoPlayer;
    /**
     * It is created in startVideo during onCreate, so onBackPressed can read it without a null
     * check. onDestroy releases its listener.
     */
    private OrientationUtils orientationUtils;

    // 由 PlayVideoGsyActivity$$ViewBinder 绑定
    public LikeView likeView;
    public ControllerView controllerView;

    public ProgressBar mProgressBar;

    /**
     * Opens the page with a bare URL only. mProductUserInfo stays null, so the author, like,
     * follow, comment and share handlers do nothing.
     */
    public static void startActivity(Activity context, String productFileUrl) {
        Intent intent = new Intent(context, PlayVideoGsyActivity.class);
        intent.putExtra(PARAM_URL, productFileUrl);
        context.startActivity(intent);
    }

    /**
     * The info travels as a Parcelable. Its productFileUrl is parsed later as a JSON array of
     * strings.
     */
    public static void startActivity(Activity context, ProductUserInfo productUserInfo) {
        Intent intent = new Intent(context, PlayVideoGsyActivity.class);
        intent.putExtra(PARAM_INFO, productUserInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_gsy);
        StatusBarUtil.setDarkMode(this);
        // Binding has to come before the next lines, which dereference controllerView and
        // likeView.
        ButterKnife.bind(this);
        findViewById(R.id.textview_comment).setOnClickListener(this);

        controllerView.setListener(this);
        likeView.setOnLikeListener(new LikeView.OnLikeListener()
        {
            @Override
            public void onLikeListener()
            {
                // A like gesture on the overlay calls like with false, while the like button
                // (onLikeClick) passes true after the login check.
                controllerView.like(false);
            }

            @Override
            public void onScrollTopListener()
            {
                // A scroll-to-top gesture opens comments through the same network, login and null
                // checks as the comment button.
                onCommentClick();
            }
        });
        likeView.setOnPlayPauseListener(new LikeView.OnPlayPauseListener()
        {
            @Override
            public void onPlayOrPause()
            {
                // videoPlayer is assigned a few lines below. This callback only runs on a later
                // touch, by then the field is set.
                videoPlayer.singleTapConfirmed();
            }
        });

        videoPlayer = findViewById(R.id.video_player);
        mUrl = getIntent().getStringExtra(PARAM_URL);
        // Both extras are read. When info is present, its file list overrides PARAM_URL.
        mProductUserInfo = getIntent().getParcelableExtra(PARAM_INFO);
        if (mProductUserInfo != null)
        {
            String productFileUrl = mProductUserInfo.getProductFileUrl();
            // For example, ["a.mp4","b.mp4"] gives mUrl = "a.mp4". An empty list leaves mUrl as
            // PARAM_URL held it, which is null for the info launch.
            List<String> urlList = JSON.parseArray(productFileUrl, String.class);
            if (urlList != null && urlList.size() > 0)
            {
                mUrl = urlList.get(0);
            }
        }
        // The URL-only launch passes null here.
        controllerView.setVideoData(mProductUserInfo);
        startVideo(mUrl);
        ////////下面是业务逻辑
        if (mProductUserInfo != null && PhoneManager.getInstance().checkNetworkEnable()) {
            // The returned detail drives the follow and like icons. The cached info's liked flag
            // is updated as well, so later reads of mProductUserInfo agree with the icon.
            PlayNetController.getInstance().excuteAdd1Play(mProductUserInfo.getProductId(), mProductUserInfo.getProductUserId(), new PlayNetController.PlayListener() {
                @Override
                public void onGetOpenProductDetailInfo(final OpenProductDetailInfo data) {
                    if (data != null) {
                        controllerView.setIsFollow(data.isFollow);
                        controllerView.setIsLiked(data.praiseIsPraised);
                        mProductUserInfo.setLiked(data.praiseIsPraised);
                    }
                }
            });
        }


        RelativeLayout adcontainer = findViewById(R.id.adcontainer);
        AdsMangers.showBannerAD2(this, adcontainer);
    }

    private void startVideo(String productFileUrl) {
        // The title is hidden just below, so it never shows.
        videoPlayer.setUp(productFileUrl, true, "视频");
        // The player kernel choice is global to GSY. It only needs to be in place before
        // startPlayLogic at the end of this method, where playback begins.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide is given the same video URL as the player to fill the thumbnail, and the result is
        // kept with DiskCacheStrategy.ALL.
        Glide.with(this).load(productFileUrl).apply(requestOptions).into(imageView);

        videoPlayer.setThumbImageView(imageView);//设置预览搜略图
        videoPlayer.getTitleTextView().setVisibility(View.GONE);//隐藏标题
        videoPlayer.getBottomProgressBar().setVisibility(View.GONE);//隐藏底部进度条
        videoPlayer.getBackButton().setVisibility(View.GONE);//隐藏返回按钮
        videoPlayer.setLooping(true);//循环播放
        videoPlayer.setIsDouyinMode(true);//设置抖音模式
        //判断横竖屏的
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each click toggles between portrait and landscape. onBackPressed reads the
                // resulting screen type.
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        videoPlayer.setOnDoubleClickListener(new StandardGSYVideoPlayer.DoubleClickListener()
        {
            @Override
            public void onDoubleClick(MotionEvent e)
            {
                ToastUtil.show("DoubleClick");
            }
        });
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener()
        {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration)
            {
                // This thin bar stands in for the built-in bottom bar hidden above and is updated
                // on every progress tick.
                mProgressBar.setProgress(progress);
                LogUtils.e(TAG, "secProgress=" + secProgress + " currentPosition=" + currentPosition + " duration=" + duration);
            }
        });

        videoPlayer.startPlayLogic();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.textview_comment:
                // With only a URL there is no product to comment on.
                if (checkNetEnableLogined() && mProductUserInfo != null) {
                    int userId = AppAcountCache.getLoginUserId();
                    boolean productIsSelf = userId == mProductUserInfo.getProductUserId();
                    CommentListDialog.getInstance().showDialog(this, true, productIsSelf, mProductUserInfo.getProductCommentTimes(), mProductUserInfo.getProductId(), 0, null);

                    // The input box opens 400 ms after the list dialog, so it comes up over the
                    // list rather than before it.
                    view.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CommentListDialog.getInstance().showInputDialog();
                        }
                    }, 400);
                }
                break;
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Playback stops while the page is hidden, for example when onHeadClick opens a profile.
        // onResume picks it up again.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed()
    {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            // In landscape, back clicks the fullscreen button to return to portrait and consumes
            // the press. A second back then leaves.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clearing the callbacks before leaving keeps player events from reaching a finishing
        // activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This releases the shared GSYVideoManager state, not just this page's player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
        {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onRecordClick()
    {

    }

    @Override
    public void onBackClick()
    {
        finish();
    }

    @Override
    public void onHeadClick()
    {
        // With only a URL there is no author to open.
        if (mProductUserInfo == null) return;
        // Playback is paused before leaving for the profile.
        videoPlayer.onVideoPause();
        UserDetailActivity.startActivity(PlayVideoGsyActivity.this, mProductUserInfo.getProductUserName(), mProductUserInfo.getProductUserId());
    }

    @Override
    public void onFollowClick()
    {
        if (checkNetEnableLogined() && mProductUserInfo != null) {
            // The follow state comes from FansNetController's local record, and the icon flips at
            // once without waiting for the request. For example, isFollowed true sends an unfollow
            // (false) and shows not-followed.
            boolean isFollowed = FansNetController.getInstance().isFollowProductUserId(mProductUserInfo.getProductUserId());
            FansNetController.getInstance().excuteFollowInfo(!isFollowed, AppAcountCache.getLoginUserId(), mProductUserInfo.getProductUserId());
            controllerView.setIsFollow(!isFollowed);
        }
    }

    @Override
    public void onLikeClick()
    {
        if (checkNetEnableLogined()) {
            if (mProductUserInfo != null) {
                controllerView.like(true);
            }
        }
    }

    @Override
    public void onCommentClick()
    {
        if (checkNetEnableLogined() && mProductUserInfo != null) {
            int userId = AppAcountCache.getLoginUserId();
            boolean productIsSelf = userId == mProductUserInfo.getProductUserId();
            // This runs the same checks as the textview_comment branch in onClick but does not
            // auto-open the input box.
            CommentListDialog.getInstance().showDialog(this, true, productIsSelf, mProductUserInfo.getProductCommentTimes(), mProductUserInfo.getProductId(), 0, null);
        }
    }

    @Override
    public void onShareClick()
    {
        // This page is passed as the listener, so the chosen target comes back through
        // onClickItem.
        ShareDialog.getInstance().showDialog(this, mProductUserInfo, this);
    }

    //检查网络，登录 是否可以操作
    private boolean checkNetEnableLogined()
    {
        // Returns true only when the network is up and a user is logged in. With no network it
        // shows a toast. With no login it opens LoginActivity. In both cases the caller's action
        // is dropped, not retried.
        if (PhoneManager.getInstance().checkNetworkEnable())
        {
            if (AppAcountCache.getLoginIsLogined())
            {
                return true;
            } else
            {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else
        {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onClickItem(int type)
    {
        // Only the chat target is handled here; other share types do nothing on this page.
        if (type == ShareDialog.SHARE_TYPE_CHAT)
        {
            CustomContent customContent = new CustomContent();
            customContent.setStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE,
                    ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT);
            // The product is serialized to JSON as the message body, tagged with the product
            // message type.
            customContent.setStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_CONTENT,
                    JsonParserManager.getJson(mProductUserInfo));
            Intent intent = new Intent(this, ForwardMsgActivity.class);
            // The message goes through the static JGApplication.customContent rather than the
            // Intent. Only the from-type 1 travels as an extra.
            JGApplication.customContent = customContent;
            intent.putExtra("PARAM_FROM_TYPE", 1);
            startActivity(intent);
        }
    }

}
