/*
 * Shows a list of images in a ViewPager, one full-screen ImageView per page, starting at the
 * requested index. The static starters pack the list, an optional ProductUserInfo and the index
 * into the intent; processLogic unpacks them, installs an inline PagerAdapter and keeps a
 * current/total counter in step through onPageSelected. Tapping any picture finishes the activity.
 */
package com.renledex.xunyuan.activity.images;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.util.glide.GlideUtils;

import java.util.ArrayList;

/**
 * Pages through pictures (URLs or local paths) full screen, from a given index; a tap closes it.
 */
public class ImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String PARAM_IMAGES = "PARAM_IMAGES";
    private static final String PARAM_INFO = "PARAM_INFO";
    private static final String PARAM_INDEX = "PARAM_INDEX";
    private ArrayList<String> mImages;
    private TextView mTextViewIndex;

    /**
     * Single image with no product info, starting at index 0.
     */
    public static void startActivity(Activity activity, String path) {
        startActivity(activity, path, null, false);
    }

    /**
     * One picture. The callers pass false for the flag; there is nothing to switch on.
     */
    public static void startActivity(Activity activity, String path, ProductUserInfo info, boolean flag) {
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        startActivity(activity, images, info, 0);
    }

    public static void startActivity(Activity activity, ArrayList<String> images, ProductUserInfo info, int index) {
        Intent intent = new Intent(activity, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra(PARAM_IMAGES, images);
        intent.putExtra(PARAM_INFO, info);
        intent.putExtra(PARAM_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pager);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A missing list becomes empty, so getCount returns 0 instead of failing.
        mImages = getIntent().getStringArrayListExtra(PARAM_IMAGES);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mTextViewIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page builds a new ImageView and returns it as its key, which is why
                // isViewFromObject compares by identity and destroyItem removes that same view.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Page clicks go to onClick, which closes the screen.
                imageView.setOnClickListener(ImageViewPagerActivity.this);
                GlideUtils.load(ImageViewPagerActivity.this, mImages.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(this);
        int index = getIntent().getIntExtra(PARAM_INDEX, 0);
        viewPager.setCurrentItem(index);
        // Called directly because ViewPager raises no selection event when the item does not
        // change, such as index 0 on a fresh adapter; without it the counter would not be set for
        // the first page.
        onPageSelected(index);
    }

    @Override
    public void onPageSelected(int position) {
        // Shows, for example, 3/5 for position 2 of five images; with one image or none the
        // counter is empty.
        mTextViewIndex.setText(mImages.size() > 1 ? (position + 1) + "/" + mImages.size() : "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
