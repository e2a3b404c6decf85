/*
 * Adapts Glide to PictureSelector's ImageEngine, so the picker's previews, folder covers and grid
 * cells are loaded through Glide. One engine is made on the first request and then reused.
 */
package com.renledex.xunyuan.activity.main.line.publish;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 描述: 图片选择器用 Glide 加载图片
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * Returns the shared engine and creates it on the first call.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers and grid cells are center-cropped so each fills its view; previews above
        // load without cropping.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }
}
