/*
 * Binds one recommended user per row of the matchmaker list: the candidate's avatar beside the
 * logged-in user's own avatar, the candidate's labels and name, and a checkbox. The checkbox
 * writes straight into the item's checked flag, which MatchmakerDialog later reads to pick the
 * users to connect, and shows or hides the make-line marker with it.
 */
package com.renledex.xunyuan.activity.main.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.view.AvatarImageView;

/**
 *  红娘 adapter
 */
public class MatchMakerAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public MatchMakerAdapter() {
        super(R.layout.item_match_maker);
    }
    @Override
    protected void convert(BaseViewHolder helper, final UserInfo item) {
        // Null items are left unbound, so a recycled row keeps whatever it showed before.
        if(item == null) return;
        AvatarImageView avatarImageView_friend = helper.getView(R.id.avatarImageView_friend);
        avatarImageView_friend.setImageUrlAddVRectBig(item);
        AvatarImageView avatarImageView_my = helper.getView(R.id.avatarImageView_my);
        // Every row repeats the current user's avatar from the account cache next to the
        // candidate.
        avatarImageView_my.setImageUrlAddVRectBig(AppAcountCache.getUserInfo());
        String labels = CMStringFormat.getUserLabels(item);
        // With this library's setGone the flag means visible, so labels show only when the string
        // is non-empty and the view is removed otherwise.
        if(!TextUtils.isEmpty(labels)){
            helper.setText(R.id.tv_user_labels,labels);
            helper.setGone(R.id.tv_user_labels,true);
        }else{
            helper.setGone(R.id.tv_user_labels,false);
        }
        helper.setText(R.id.tv_user_name,item.getUserName());
        final View tv_make_line = helper.getView(R.id.tv_make_line);
        // INVISIBLE keeps the marker's space, so the row layout does not shift when the box is
        // toggled.
        tv_make_line.setVisibility(item.isUserChecked() == true ? View.VISIBLE:View.INVISIBLE);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        if(checkBox!= null){
            // The listener is replaced before setChecked so that restoring this item's state
            // cannot fire a listener left from the item this recycled row showed before and
            // overwrite that item's flag.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                //设置是不是选中
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setUserChecked(isChecked);
                    tv_make_line.setVisibility(isChecked == true ? View.VISIBLE:View.INVISIBLE);
                }
            });
            checkBox.setChecked(item.isUserChecked());
        }
    }
}
