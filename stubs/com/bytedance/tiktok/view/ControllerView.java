/*
 * Stand-in for the TikTok-style video page's side controls (com.bytedance.tiktok widgets, not
 * served by any registry): the author's head and name, follow, like, comment and share buttons
 * and the work's text over the player, reporting taps to an OnVideoControllerListener.
 * Each part carries a content description ("head", "follow", "like", "comment", "share", "back").
 */
package com.bytedance.tiktok.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.tiktok.util.OnVideoControllerListener;
import com.renledex.xunyuan.bean.ProductUserInfo;

public class ControllerView extends LinearLayout implements View.OnClickListener {
    private OnVideoControllerListener mListener;
    private ProductUserInfo mVideoData;
    private boolean mLiked;
    private final TextView mBack, mHead, mFollow, mLike, mComment, mShare, mContent;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mBack = addPart("返回", "back");
        mHead = addPart("", "head");
        mFollow = addPart("关注", "follow");
        mLike = addPart("赞", "like");
        mComment = addPart("评论", "comment");
        mShare = addPart("分享", "share");
        mContent = addPart("", "content");
        mContent.setOnClickListener(null);
    }

    private TextView addPart(String text, String description) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        view.setContentDescription(description);
        view.setOnClickListener(this);
        addView(view);
        return view;
    }

    public void setListener(OnVideoControllerListener listener) {
        mListener = listener;
    }

    public void setVideoData(ProductUserInfo info) {
        mVideoData = info;
        mHead.setText(info == null ? "" : "@" + info.getProductUserName());
        mContent.setText(info == null ? "" : info.getProductContentText());
        mComment.setText(info == null ? "评论" : "评论 " + info.getProductCommentTimes());
    }

    public void setIsFollow(boolean isFollow) {
        mFollow.setText(isFollow ? "已关注" : "关注");
    }

    public void setIsLiked(boolean isLiked) {
        mLiked = isLiked;
        mLike.setText(isLiked ? "已赞" : "赞");
    }

    /**
     * toggle true (the like button) switches the like on or off; false (a double tap on the
     * video) only turns it on.
     */
    public void like(boolean toggle) {
        if (mLiked && !toggle) {
            return;
        }
        setIsLiked(!mLiked);
        if (mVideoData != null) {
            mVideoData.setLiked(mLiked);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mBack) {
            mListener.onBackClick();
        } else if (v == mHead) {
            mListener.onHeadClick();
        } else if (v == mFollow) {
            mListener.onFollowClick();
        } else if (v == mLike) {
            mListener.onLikeClick();
        } else if (v == mComment) {
            mListener.onCommentClick();
        } else if (v == mShare) {
            mListener.onShareClick();
        }
    }
}
