/*
 * Runs as an invisible, keep-screen-on activity that opens the PictureSelector gallery as soon as
 * it is created, uploads the one image the user picks, and returns the uploaded file's URL to the
 * caller. The static starters put a mode into the intent. onCreate reads it, builds the picker
 * styles with getSinaStyle and then launches the picker. Its MyResultCallback picks the cropped or
 * the original path and passes it to excuteUpdateFileAndSetResult. A successful upload ends in
 * setResultFinish with RESULT_OK and PARAM_IMAGE_URL, while an upload error or a tap on the root
 * layout finishes with no data.
 */
package com.renledex.xunyuan.activity.main.line.image;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.publish.GlideEngine;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.manager.updatefile.UpdateFileManger;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.List;

public class ImageSelectActivity extends BaseActivity{

    /**
     * 基本参数 请求 图片类型
     */
    private static final String PARAM_REQUEST_IMAGE_TYPE = "PARAM_REQUEST_IMAGE_TYPE";

    /**
     * 基本参数 请求 图片头部文字
     */
    private static final String PARAM_REQUEST_IMAGE_WORD = "PARAM_REQUEST_IMAGE_WORD";

    /**
     * 返回参数 图片地址
     */
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";

    //选择图片全部
    private static final int REQUEST_IMAGE_TYPE_ALL = 1;
    //选择图片正方形
    private static final int REQUEST_IMAGE_TYPE_SQUARE = 2;
    /**
     * Defaults to the full-image mode when no extra is given. onCreate overwrites it, and it later
     * decides both whether the picker crops and whether the cut path or the original path is
     * uploaded.
     */
    private int mRequestImageType = REQUEST_IMAGE_TYPE_ALL;
    /**
     * Read from the extras in onCreate; both public starters put null here.
     */
    private String mKeyWord;

    private Uri uritempFile;
    private static final int PHOTO_REQUEST_CUT = 75;

    private static final int EDIT_USER_INDUCE_CODE = 89;

    private static final int PHOTO_REQUEST_CUT2 = 76;

    /**
     * The caller receives the result in its onActivityResult under requestCode; on RESULT_OK the
     * data intent holds the uploaded URL under PARAM_IMAGE_URL.
     */
    public static void startActivityForAllImage(Activity activity, int requestCode) {
        startActivityForResult(activity, REQUEST_IMAGE_TYPE_ALL, null, requestCode);
    }

    /**
     * Works like startActivityForAllImage but sets the square mode, which turns cropping on and
     * makes the upload use the cropped file.
     */
    public static void startActivityForSquareImage(Activity activity, int requestCode) {
        startActivityForResult(activity, REQUEST_IMAGE_TYPE_SQUARE, null, requestCode);
    }

    private static void startActivityForResult(Activity activity, int requestImageType,
                                               String keyWord, int requestCode) {
        // The mode and keyword travel as intent extras because the new activity reads them only
        // from getIntent in onCreate.
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(PARAM_REQUEST_IMAGE_TYPE, requestImageType);
        intent.putExtra(PARAM_REQUEST_IMAGE_WORD, keyWord);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with the translucent theme.
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_image_select);
        Window window = getWindow();
        // 保持屏幕常亮并使窗口完全透明
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigns rather than ORs, so FLAG_KEEP_SCREEN_ON becomes the only flag in these
        // attributes.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 0.0f;
        window.setAttributes(params);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                // A missing type extra falls back to the full-image mode, so an intent without
                // extras behaves like startActivityForAllImage.
                mRequestImageType = mBundle.getInt(PARAM_REQUEST_IMAGE_TYPE, REQUEST_IMAGE_TYPE_ALL);
                mKeyWord = mBundle.getString(PARAM_REQUEST_IMAGE_WORD);
            }
        }
        // Tapping anywhere on the root layout closes the screen without setResult, so the caller
        // sees RESULT_CANCELED.
        findViewById(R.id.layout_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //动画
        mWindowAnimationStyle = new PictureWindowAnimationStyle();
        //自定义相册启动退出动画
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
        // Must run before goGetImageVideo, because the builder reads mPictureParameterStyle and
        // mCropParameterStyle and they stay null until this call assigns them.
        getSinaStyle();
        // The picker opens straight from onCreate, with cropping on only in the square mode: mode
        // 2 gives isEnableCrop(true) and mode 1 gives false.
        goGetImageVideo(mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE);
    }

    /**
     * Written by getSinaStyle and read by goGetImageVideo; mWindowAnimationStyle is instead built
     * in onCreate.
     */
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureWindowAnimationStyle mWindowAnimationStyle;
    /**
     * Fills in the picker's colors, icons and drawables, then builds the crop screen style from
     * white, white and black plus the same status-bar font flag used for the picker.
     */
    private void getSinaStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        mPictureParameterStyle.isOpenCompletedNumStyle = true;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.btn_tool_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.black);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.black);
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.app_color_53575e);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mCropParameterStyle = new PictureCropParameterStyle(ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.black),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }

    /**
     * enableCrop only switches cropping on or off. The crop shape comes from withAspectRatio(1,
     * 1) with circleDimmedLayer(false), so the crop is square. onResult uses just the first
     * returned item.
     */
    private void goGetImageVideo(boolean enableCrop) {//是否裁剪
        // Single selection with isSingleDirectReturn hands the tapped image straight to
        // MyResultCallback. Compression is off, so only the original path or the cut path matters
        // there.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(1)//单选
                .isSingleDirectReturn(true)
                .isUseCustomCamera(false)
                .isWeChatStyle(false)//是否微信风格
                .setLanguage(0)
                .isPageStrategy(true)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .setRecyclerAnimationMode(-1)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(9)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(enableCrop)//裁剪
                .isCompress(false)//是否压缩
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .isDragFrame(true)
                .freeStyleCropEnabled(true)
                .hideBottomControls(true)
                .isGif(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .recordVideoSecond(30)
                .cutOutQuality(100)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback());
    }

    /**
     * Uploads the picked file and turns the remote URL into the activity result. With no network
     * it only shows a toast and returns, which leaves this invisible activity open until the user
     * taps the layout.
     */
    private void excuteUpdateFileAndSetResult(String path) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        // Kept in mProgressDialog so that each upload callback can dismiss it before the screen
        // closes.
        mProgressDialog = EaseDialogUtil.showProgressDialog(ImageSelectActivity.this, "上传中…", true);
        UpdateFileManger.getInstance().excuteUpdateFile(2, path, 0,
                new UpdateFileManger.UpdateFileListener() {
                    // The start and progress callbacks do nothing, so the progress dialog is the
                    // only feedback during the upload.
                    @Override
                    public void onUpdateFileStart() {

                    }

                    @Override
                    public void onUpdateFileProgress(long currentLength, long totalLength,
                                                     int type, int currentFile) {

                    }

                    @Override
                    public void onUpdateFileSuccess(String localPath, String fileUrl) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        setResultFinish(fileUrl);
                        LogUtils.e(TAG, "fileUrl=" + fileUrl);
                    }

                    @Override
                    public void onUpdateFileError(String localPath, String message) {
                        // On an upload error the message is shown and the screen closes with no
                        // result, so the caller gets RESULT_CANCELED.
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        ToastUtil.show(message);
                        finish();
                    }

                });
    }


    //选择图片后先上传，获取文件地址
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Log tag for the picker callbacks, separate from the TAG used by the upload success log.
         */
        private static final String TAG = "MyResultCallback";

        @Override
        public void onResult(List<LocalMedia> result) {
            // Only logs each item's paths, flags, size and dimensions; nothing here changes state.
            for (LocalMedia media : result) {
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                Log.i(TAG, "原图:" + media.getPath());
                Log.i(TAG, "是否裁剪:" + media.isCut());
                Log.i(TAG, "裁剪:" + media.getCutPath());
                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i(TAG, "Size: " + media.getSize());
            }
            // Only the first item is uploaded. An empty result does nothing, and the activity
            // stays open.
            if (result != null && result.size() > 0) {//正方形取裁剪之后的路径，否则取原图路径
                if (mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE) {
                    // Square mode had cropping enabled, so the cut file is the one to upload.
                    excuteUpdateFileAndSetResult(result.get(0).getCutPath());
                } else {
                    excuteUpdateFileAndSetResult(result.get(0).getPath());
                }
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

    /**
     * Empty; the one click handled by this screen is the root layout listener set in onCreate.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Empty; all setup runs in onCreate.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * 上传成功之后，返回图片地址并关闭界面
     *
     */
    private void setResultFinish(String uploadUrl) {
        // The URL goes under PARAM_IMAGE_URL with RESULT_OK, the pair that callers of the static
        // starters read.
        Intent intent = new Intent();
        intent.putExtra(PARAM_IMAGE_URL, uploadUrl);
        setResult(RESULT_OK, intent);
        finish();
    }
}
