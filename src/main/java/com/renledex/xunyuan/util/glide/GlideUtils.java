/*
 * Builds Glide requests for image views and for bare bitmaps. The view loaders bind each request
 * to the given context's lifecycle. They differ only in the transform (none, rounded corners,
 * circle crop) and in whether default_avatar shows while loading. loadBitmap is bound to the
 * application instance instead and reports through BitmapUtil.GlideLoadListener.
 */
package com.renledex.xunyuan.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.share.BitmapUtil;

/**
 * Loads pictures by URL or path into image views.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A square picture with rounded corners. */
    public static void loadRectangle(Context context, String url, ImageView imageView) {
        // The RoundedCorners radius is in pixels, so 8 stays 8 px on every screen density.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .placeholder(R.drawable.default_avatar).into(imageView);
    }

    public static void loadRectangleBig(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_avatar).into(imageView);
    }

    public static void loadRound(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.default_avatar).into(imageView);
    }

    /** Decodes the picture at url or path into a bitmap. */
    public static void loadBitmap(String url, final BitmapUtil.GlideLoadListener listener) {
        // Tied to the application instance, the request is not cancelled when a screen stops;
        // Glide calls the target back on the main thread.
        Glide.with(FindFateApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.loadOK(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The listener gets a fixed message, not Glide's exception.
                listener.loadError("图片加载失败");
            }

            // Left empty because the target keeps no reference to the bitmap, so nothing needs
            // releasing here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
