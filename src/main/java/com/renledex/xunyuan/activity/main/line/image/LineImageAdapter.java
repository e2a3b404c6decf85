/*
 * Binds each FileItem to an item_line_video row: it shows the checkbox, hides the title, loads the
 * file path as a thumbnail through GlideUtils and reports thumbnail taps as child clicks.
 */
package com.renledex.xunyuan.activity.main.line.image;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.activity.files.file.FileItem;
import com.renledex.xunyuan.util.glide.GlideUtils;

public class LineImageAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {

    private Activity mActivity;


    public LineImageAdapter(Activity activity) {
        super(R.layout.item_line_video);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        // A null item leaves the recycled row as it was last bound.
        if (item == null) {
            return;
        }

            // The flag passed to setGone is the visible state, so true shows the checkbox and
            // false hides the title.
            helper.setGone(R.id.child_checkbox, true);
            helper.setGone(R.id.video_title, false);
            // Lets the fragment's OnItemChildClickListener receive taps on the thumbnail, keyed by
            // R.id.video_iv.
            helper.addOnClickListener(R.id.video_iv);
            GlideUtils.load(mContext, item.getFilePath(), helper.getView(R.id.video_iv));

    }


    /**
     * 放大后缩小的缩放动画
     *
     * @param view
     */
    private void addAnimation(View view) {
        // The scale climbs from 0.5 to 1.3 and then eases back to 1 over 14 keyframes in 150 ms,
        // the same on both axes.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }
}
