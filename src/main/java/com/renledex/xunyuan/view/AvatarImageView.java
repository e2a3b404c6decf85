/*
 * Builds an avatar view in code: a centre-cropped image filling the frame and a 16 dp white V
 * badge at the bottom end. Both are created in the constructor, so the setters can always use
 * them. Each setter either loads the user's head image with Glide and shows the badge only for
 * auth status 2, or falls back to reSetDefault, which shows default_avatar and hides the badge.
 * The image view is exposed for callers that load it themselves.
 */
package com.renledex.xunyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.bean.UserInfo;

/**
 * A user's avatar with a "V" badge when the user is verified (auth status 2).
 */
public class AvatarImageView extends FrameLayout {

    private static final int AUTH_STATUS_VERIFIED = 2;

    private final ImageView mImageViewPerson;
    private final TextView mTextViewV;

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageViewPerson = new ImageView(context);
        mImageViewPerson.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageViewPerson, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextViewV = new TextView(context);
        mTextViewV.setText("V");
        mTextViewV.setTextColor(Color.WHITE);
        mTextViewV.setTextSize(10);
        mTextViewV.setGravity(Gravity.CENTER);
        mTextViewV.setBackgroundResource(R.drawable.avatar_v_bg);
        // 16 dp in pixels, truncated: at density 3 the badge is 48 px square.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(mTextViewV, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
        // Starts in the default state, so the badge stays hidden until a setter sees a verified
        // user.
        reSetDefault();
    }

    public ImageView getImageViewPerson() {
        return mImageViewPerson;
    }

    /** Back to the default avatar without a badge. */
    public void reSetDefault() {
        mImageViewPerson.setImageResource(R.drawable.default_avatar);
        mTextViewV.setVisibility(GONE);
    }

    /** A round avatar; the badge takes the given colour. */
    public void setImageUrlAddV(UserInfo userInfo, int vColor) {
        // A null user clears any earlier image and badge.
        if (userInfo == null) {
            reSetDefault();
            return;
        }
        Glide.with(getContext()).load(userInfo.userHeadImage).apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.default_avatar).into(mImageViewPerson);
        // mutate gives this badge its own copy of the background drawable, so the tint does not
        // spread to other badges that share it.
        mTextViewV.getBackground().mutate().setTint(vColor);
        // Any status other than 2 hides the badge, so a badge left from an earlier user does not
        // remain.
        mTextViewV.setVisibility(userInfo.getUserAuthStatus() == AUTH_STATUS_VERIFIED ? VISIBLE : GONE);
    }

    /** A large square avatar. */
    public void setImageUrlAddVRectBig(UserInfo userInfo) {
        if (userInfo == null) {
            reSetDefault();
            return;
        }
        // No transform here, so the picture keeps the view's centre crop instead of a circle, and
        // the badge keeps whatever tint it had before.
        Glide.with(getContext()).load(userInfo.userHeadImage).placeholder(R.drawable.default_avatar).into(mImageViewPerson);
        mTextViewV.setVisibility(userInfo.getUserAuthStatus() == AUTH_STATUS_VERIFIED ? VISIBLE : GONE);
    }

    /** The author of a shared work: the work holds no head image, so the default one. */
    public void setImageUrlAddV(ProductUserInfo productUserInfo) {
        // The argument is not read; the view always shows the default avatar without a badge.
        reSetDefault();
    }
}
