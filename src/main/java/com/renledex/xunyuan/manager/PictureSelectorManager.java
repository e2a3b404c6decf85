/*
 * Opens the PictureSelector gallery and returns the picked media through the caller's
 * OnResultCallbackListener. A lazily created singleton offers goGetImageVideo, which builds the
 * gallery, crop and window-animation styles and then configures and launches the picker in one
 * call chain. getSinaStyle supplies the gallery style, and its status-bar flag is reused for the
 * crop style. The title and status bars are white, and colours come from app resources.
 */
package com.renledex.xunyuan.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.publish.GlideEngine;
import com.renledex.xunyuan.app.FindFateApplication;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.List;

public class PictureSelectorManager {
    private static PictureSelectorManager instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private PictureSelectorManager() {
    }

    public static PictureSelectorManager getInstance() {
        if (instance == null) {
            instance = new PictureSelectorManager();

        }
        return instance;
    }

    /**
     * type true opens images only and false opens videos only. single chooses single or multiple
     * selection. selectList is passed as the already-selected items, so reopening the picker keeps
     * earlier choices. listener receives the final selection.
     */
    public void goGetImageVideo(Activity activity, boolean type, boolean single, List<LocalMedia> selectList, OnResultCallbackListener listener) {
        // Built first because its isChangeStatusBarFontColor flag is also handed to the crop style
        // below.
        PictureParameterStyle mPictureParameterStyle = getSinaStyle();
        // Takes white, white and black colour resources plus the gallery style's status-bar flag,
        // resolved against the calling activity, whereas getSinaStyle resolves its colours through
        // the application instance.
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(activity, R.color.white),
                ContextCompat.getColor(activity, R.color.white),
                ContextCompat.getColor(activity, R.color.black),
                mPictureParameterStyle.isChangeStatusBarFontColor);

        // Applies the same pair of enter and exit animation resources to every picker window
        // through ofAllAnimation.
        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle();
        windowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);

        // Multiple mode allows 1 to 9 items, with at most one video. Recording stops at 30 s, and
        // the grid has 4 columns. Crop and compress are off, so cutOutQuality and
        // minimumCompressSize only matter if those are turned on.
        PictureSelector.create(activity)
                .openGallery(type ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(single ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isUseCustomCamera(false)
                .isWeChatStyle(false)
                .setLanguage(0)
                .isPageStrategy(true)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .setPictureWindowAnimationStyle(windowAnimationStyle)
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
                .isEnableCrop(false)
                .isCompress(false)
                .synOrAsy(true)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .selectionData(selectList)
                .recordVideoSecond(30)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(listener);
    }

    /**
     * Returns a new style object on every call, so a caller can change it without affecting
     * others. All colours are resolved through FindFateApplication, so no activity is needed.
     */
    public PictureParameterStyle getSinaStyle(){
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // The completed-count style is switched on while the per-item check-number style stays
        // off.
        mPictureParameterStyle.isOpenCompletedNumStyle = true;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // The status bar and the title bar use the same white, so the top of the screen shows one
        // colour.
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.btn_tool_back;
        // Text colours are looked up through the application instance, not an activity, so they do
        // not depend on any activity's theme.
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.black);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.black);
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_fa);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // The preview and complete labels share picture_color_fa632d when active and
        // picture_color_9b when inactive.
        mPictureParameterStyle. picturePreviewTextColor= ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_9b);
        mPictureParameterStyle. pictureCompleteTextColor= ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_9b);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.picture_color_fa);
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(FindFateApplication.getInstance(),R.color.app_color_53575e);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        return  mPictureParameterStyle;
      }
}
