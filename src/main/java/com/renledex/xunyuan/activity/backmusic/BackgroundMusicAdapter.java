/*
 * Binds MusicInfo items into music list rows: name, usage count, author, formatted duration and an
 * icon loaded with Glide. Each row reports taps on its use and collect buttons through
 * BaseQuickAdapter's child-click mechanism. Three more buttons report taps only while manager mode
 * is on.
 */
package com.renledex.xunyuan.activity.backmusic;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.bean.MusicInfo;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.glide.GlideUtils;

public class BackgroundMusicAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> implements View.OnClickListener {

    /**
     * Read in convert, so a change applies only to rows bound afterwards; rows already on screen
     * keep their listeners until rebound.
     */
    private boolean mIsManager;

    public BackgroundMusicAdapter() {
        super(R.layout.fragment_background_music_item);
        initMapDataItems();
    }

    public void setIsManager(boolean mIsManager) {
        this.mIsManager = mIsManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfo item) {
        // Listeners are added on every bind, before the null check, so these buttons report taps
        // even for a null item.
        helper.addOnClickListener(R.id.tv_use);//添加点击item中的具体控件
        helper.addOnClickListener(R.id.tv_collection); //添加点击item中的具体控件
        ImageView musicLogo = helper.getView(R.id.music_logo);
        if (item != null) {
            helper.setText(R.id.tv_name, item.musicName);
            // The usage count is followed by the word for works, so 12 shows as "12作品".
            helper.setText(R.id.tv_used_times, item.getMusicUsedTimes() + "作品");
            helper.setText(R.id.tv_auther, item.musicAuthor);
            String time = CMStringFormat.getMusicTimeLength(item.musicTimeLength);
            helper.setText(R.id.tv_time, time);
            // mContext is the adapter's context from BaseQuickAdapter; the icon URL is passed to
            // GlideUtils as stored.
            GlideUtils.load(mContext, item.musicIconUrl, musicLogo);
        }
//    管理模式下为3个操作按钮添加点击事件
        if (mIsManager) {
            helper.addOnClickListener(R.id.button1);
            helper.addOnClickListener(R.id.button2);
            helper.addOnClickListener(R.id.button3);
        }

    }

    public void initMapDataItems() {
    }

    @Override
    public void onClick(View v) {

    }
}
