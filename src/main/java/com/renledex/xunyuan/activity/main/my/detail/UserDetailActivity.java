/*
 * Opens with the name passed in and fills in the rest once the server answers. processLogic adds a
 * ProductImageFragment for this user's id with every work type, only on first creation, then asks
 * UserNetController for the user's info with this activity as listener. onGetUserInfoSuccess
 * replaces the title and name with the server's and fills the labels, counts, sign and avatar.
 */
package com.renledex.xunyuan.activity.main.my.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.my.homepage.ProductImageFragment;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.view.AvatarImageView;

/**
 * A user's home page: header from the server and the list of all the user's works.
 */
public class UserDetailActivity extends BaseActivity implements UserNetController.UserNetListener {
    private static final String PARAM_USER_NAME = "PARAM_USER_NAME";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    /** Pictures (2, 4), video (8), recital (16) and voice (32). */
    private static final int ALL_PRODUCT_TYPES = 2 | 4 | 8 | 16 | 32;

    /**
     * The name passed here shows in the header right away, before the server replies.
     */
    public static void startActivity(Activity activity, String userName, int userId) {
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra(PARAM_USER_NAME, userName);
        intent.putExtra(PARAM_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        int userId = getIntent().getIntExtra(PARAM_USER_ID, 0);
        String userName = getIntent().getStringExtra(PARAM_USER_NAME);
        ((TextView) findViewById(R.id.tv_title)).setText(userName);
        ((TextView) findViewById(R.id.tv_user_name)).setText(userName);
        findViewById(R.id.tv_back).setOnClickListener(this);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second list.
        if (savedInstanceState == null) {
            ProductImageFragment fragment = new ProductImageFragment();
            Bundle args = new Bundle();
            args.putInt("id", userId);
            args.putInt("productType", ALL_PRODUCT_TYPES);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment).commitNow();
        }
        // Asked every time, recreation included, so the header always gets the server's current
        // data.
        UserNetController.getInstance().excuteGetUserInfoById(userId, this);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo u, int type) {
        // A null result, or a reply that arrives after the page began closing, is ignored.
        if (u == null || isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(u.getUserName());
        ((TextView) findViewById(R.id.tv_user_name)).setText(u.getUserName());
        ((TextView) findViewById(R.id.tv_user_labels)).setText(CMStringFormat.getUserLabels(u));
        ((TextView) findViewById(R.id.tv_counts)).setText("获赞 " + u.getUserPraiseNum() + "  关注 " + u.getUserFollowNum() + "  粉丝 " + u.getUserFansNum());
        ((TextView) findViewById(R.id.tv_introduce)).setText(TextUtils.isEmpty(u.getUserSign()) ? "" : u.getUserSign());
        ((AvatarImageView) findViewById(R.id.civ_avater)).setImageUrlAddV(u, CMAndroidViewUtil.getColor(R.color.red_light));
    }

    @Override
    public void onGetUserInfoError(String msg) {
        // On error the header keeps the name passed at start.
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
