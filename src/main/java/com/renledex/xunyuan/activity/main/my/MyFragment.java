/*
 * Shows the signed-in user's profile page: header counts, signature, avatar, banner, label tags,
 * and a four-page pager of image, video, voice and liked products with two tab strips bound to it.
 * initView wires clicks, fills the header from the cached login account or blanks it when signed
 * out, builds the pager through initTab and registers on EventBus. onLazyLoad and MyHomeDataEvent
 * request full user info for mUserId, and onGetUserInfoSuccess relabels the tabs with counts and
 * fills the rest of the header. Scrolling fades the title in and, past tab1, shows tab2 over a
 * filled title bar.
 */
package com.renledex.xunyuan.activity.main.my;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.activity.main.my.homepage.ProductImageFragment;
import com.renledex.xunyuan.activity.main.my.homepage.ProductLikedFragment;
import com.renledex.xunyuan.activity.main.my.more.MoreActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.bean.UserLabelInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.chat.add.group.SearchForAddGroupActivity;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.glide.GlideUtils;
import com.renledex.xunyuan.view.AvatarImageView;
import com.renledex.xunyuan.view.flowlayout.FlowLayout;
import com.renledex.xunyuan.view.flowlayout.TagAdapter;
import com.renledex.xunyuan.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kakrot.tiktok.adapter.TabAdapter;
import org.kakrot.tiktok.widget.AutofitHeightViewPager;
import org.kakrot.tiktok.widget.ScaleScrollView;
import org.kakrot.tiktok.widget.ScrollSetListener;
import org.kakrot.tiktok.widget.TitleLayout;

public class MyFragment extends BaseFragment implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, UserNetController.UserNetListener, ScrollSetListener {

    public View finish;
    public AvatarImageView mImageViewPerson;
    public TextView mTextViewIntroduce, tv_my_user_name, tv_auth_in;
    public TextView mTextViewFollowNum, mTextViewFansNum, mTextViewJifenNum, mTextViewPraiseNum; //关注 粉丝 积分 获赞
    public ImageView mBanner;
    public TagFlowLayout mFlowLayout; //用户标签
    private UserInfo mUserInfo;
    /**
     * Set from the login cache in initPersonInfo and onRefreshLayoutData, and 0 when signed out;
     * getFragments copies it into each page's "id" argument at build time.
     */
    private int mUserId;
    /**
     * Fill colour given to the status strip and title bar once the scroll passes tab1; they return
     * to transparent below it.
     */
    private int colorPrimary = Color.WHITE;
    private TabLayout tab1, tab2;

    private TitleLayout titleLayout;
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    private View statusView;

    /**
     * Asks the platform for its "status_bar_height" dimension; if the id lookup returns 0, the
     * result stays 0 and statusView gets no height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void initView(View view) {
        statusView = view.findViewById(R.id.statusView);
        final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        // Lets the content lay out under the status bar; the transparent statusView above, sized
        // to that bar, keeps the title below it.
        statusView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mBanner.setOnClickListener(this);
        ScaleScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setTargetView(mBanner);
        scrollView.setOnScrollChangeListener(this);
        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        // INVISIBLE rather than GONE, so the hidden view still keeps its space in the layout.
        finish.setVisibility(View.INVISIBLE);
        titleLayout = view.findViewById(R.id.title_layout);
        mImageViewPerson.setOnClickListener(this);
        mTextViewIntroduce.setOnClickListener(this);
        view.findViewById(R.id.menu).setOnClickListener(this);
        view.findViewById(R.id.tv_button1).setOnClickListener(this);
        view.findViewById(R.id.tv_button2).setOnClickListener(this);
        view.findViewById(R.id.rl_my_jifen).setOnClickListener(this);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            //点标签 到自己的个人信息页
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Every tag, whatever its position, opens the same own-info screen, and only when
                // the network is up and a user is signed in.
                if (checkNetEnableLogined()) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                }
                return true;
            }

        });
        // initPersonInfo must come first: it sets mUserId, which getFragments copies into the page
        // arguments during initTab.
        initPersonInfo();
        initTab();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread, which the view updates below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLayoutData(MyHomeDataEvent event) {
        LogUtils.e(TAG, "onRefreshLayoutData()");
        if (event == null) {
            return;
        }
        // Drops the event once the host activity is gone or finishing, so no request or refresh
        // starts for a dead screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (AppAcountCache.getLoginIsLogined()) {
            mUserId = AppAcountCache.getLoginUserId();
            LogUtils.e(TAG, "onRefreshLayoutData() isMainAcountDataChange=" + event.isMainAcountDataChange() + " mUserId=" + mUserId);

            // A fresh user-info request is sent only when the main account's data changed; page
            // refreshes below happen either way.
            if (event.isMainAcountDataChange()) { //主账号修改数据
                UserNetController.getInstance().excuteGetUserInfoById(mUserId, this);
            }
            //刷新与事件产品类型匹配的子页面
            if (mFragments != null && mFragments.size() == 4) {
                for (Fragment fragmentItem : mFragments) {
                    Bundle args = fragmentItem.getArguments();
                    // productType is a bit mask: image 6, video 8, voice 32, liked 1. For an event
                    // type of 4, 6&4=4 refreshes only the image page; for 8, only the video page
                    // matches; for 2, only the image page (6&2=2).
                    if (args != null && (args.getInt("productType") & event.getProductType()) != 0) {
                        if (fragmentItem.getArguments() != null) {
                            // Writes the current user id into the page arguments before the
                            // refresh, so a page built while signed out (id 0) loads the new user.
                            fragmentItem.getArguments().putInt("id", mUserId);
                        }
                        checkFragmentRefreshData(fragmentItem);
                    }
                }
            }
        } else {//没有登录 恢复到初始状态
            // Signed out: the header is blanked and the pager is rebuilt with fresh pages carrying
            // id 0.
            initPersonInfo();
            initTab();
        }
    }

    /**
     * Only BaseFragment pages can refresh; any other fragment is skipped silently.
     */
    private void checkFragmentRefreshData(Fragment fragemnt) {
        if (fragemnt != null && fragemnt instanceof BaseFragment) {
            ((BaseFragment) fragemnt).refreshData();
        }
    }

    @Override
    public void onLazyLoad() {
        // Uses mUserId as last stored, so it relies on initPersonInfo having read it from the
        // login cache.
        if (AppAcountCache.getLoginIsLogined()) {
            UserNetController.getInstance().excuteGetUserInfoById(mUserId, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    private AutofitHeightViewPager mViewPager;
    private List<Fragment> mFragments;

    /**
     * Each call replaces the pages with new instances from getFragments, which carry the current
     * mUserId, and re-points both tab strips at the new adapter.
     */
    private void initTab() {
        mViewPager = mMainView.findViewById(R.id.viewpager);
        mFragments = getFragments();
        // One resize listener per pager: a repeated initTab drops the earlier one (the tab strips
        // add theirs again below).
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mViewPager.updateHeight(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Plain titles until user info arrives; onGetUserInfoSuccess swaps in the same titles with
        // counts from getNames.
        String[] labels = new String[]{"图片", "视频", "语音", "喜欢"};
        mViewPager.setAdapter(new TabAdapter(getActivity(), getChildFragmentManager(), mFragments, labels));
        // Both strips follow one pager, so a tab chosen in either one selects the same page in
        // both.
        tab1.setupWithViewPager(mViewPager);
        tab2.setupWithViewPager(mViewPager);

        // The auth entry ends hidden whatever initPersonInfo wrote to it, because this call runs
        // after it.
        tv_auth_in.setVisibility(View.GONE);//隐藏认证入口
    }

    @Override
    public void onSerCurrentView(View v, int position) {
        //动态改变高度
        mViewPager.setViewPosition(v, position);
    }

    /**
     * Builds the pages in tab order: each "position" equals its index in the list, and
     * "productType" is the bit that onRefreshLayoutData tests against events. The "id" is mUserId
     * at the moment of the call, so mUserId must be set first.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        ProductImageFragment imageFragment = new ProductImageFragment(this);
        Bundle bundleImage = new Bundle();
        bundleImage.putInt("position", 0);
        bundleImage.putInt("id", mUserId);
        bundleImage.putInt("PRODUCT_ITEM_SHOW_MODE", 2);
        bundleImage.putInt("productType", 6);
        imageFragment.setArguments(bundleImage);
        fragments.add(imageFragment);

        ProductImageFragment videoFragment = new ProductImageFragment(this);
        Bundle bundleVideo = new Bundle();
        bundleVideo.putInt("position", 1);
        bundleVideo.putInt("id", mUserId);
        bundleVideo.putInt("PRODUCT_ITEM_SHOW_MODE", 2);
        bundleVideo.putInt("productType", 8);
        videoFragment.setArguments(bundleVideo);
        fragments.add(videoFragment);

        ProductImageFragment recitationFragment = new ProductImageFragment(this);
        Bundle bundleRecitation = new Bundle();
        bundleRecitation.putInt("position", 2);
        bundleRecitation.putInt("productType", 32);
        bundleRecitation.putInt("id", mUserId);
        bundleRecitation.putInt("PRODUCT_ITEM_SHOW_MODE", 2);
        recitationFragment.setArguments(bundleRecitation);
        fragments.add(recitationFragment);

        // The liked page uses its own fragment class; the first three pages differ only in
        // position and productType.
        ProductLikedFragment likedFragment = new ProductLikedFragment(this);
        Bundle bundleLinkedFragment = new Bundle();
        bundleLinkedFragment.putInt("position", 3);
        bundleLinkedFragment.putInt("PRODUCT_ITEM_SHOW_MODE", 2);
        bundleLinkedFragment.putInt("productType", 1);
        bundleLinkedFragment.putInt("id", mUserId);
        likedFragment.setArguments(bundleLinkedFragment);
        fragments.add(likedFragment);
        return fragments;
    }

    private void initPersonInfo() {

        LogUtils.e(TAG, "initPersonInfo() =" + AppAcountCache.getLoginIsLogined());
        // Signed in: only name, banner and auth status come from the cache here; counts,
        // signature, avatar and labels wait for onGetUserInfoSuccess.
        if (AppAcountCache.getLoginIsLogined()) {
            mUserId = AppAcountCache.getLoginUserId();
            LogUtils.e(TAG, "initPersonInfo() mUserId=" + mUserId);

            String name = AppAcountCache.getLoginUserName();
            titleLayout.setTitle(name);
            tv_my_user_name.setText(name);

            GlideUtils.load(getContext(), AppAcountCache.getLoginHeadBgUrl(), mBanner);
            // Auth status 1 shows the under-review text, 4 the review-failed text, and 2 hides the
            // entry; any other value leaves the text as it was.
            if (AppAcountCache.getAuthStatus() == 1) {
                tv_auth_in.setText("审核中");
            } else if (AppAcountCache.getAuthStatus() == 4) {
                tv_auth_in.setText("审核失败");
            } else if (AppAcountCache.getAuthStatus() == 2) {
                tv_auth_in.setVisibility(View.GONE);//隐藏认证入口
            }
        } else {
            // 0 marks "no user" for the pages built next by initTab.
            mUserId = 0;
            LogUtils.e(TAG, "11 initPersonInfo() mUserId=" + mUserId);
            titleLayout.setTitle("");
            tv_my_user_name.setText("");

            mTextViewFollowNum.setText("0");
            mTextViewFansNum.setText("0");
            mTextViewPraiseNum.setText("0");
            mTextViewJifenNum.setText("0");

            mTextViewIntroduce.setText("");
            mBanner.setImageResource(R.mipmap.my_banner_bg);//默认背景
            mImageViewPerson.reSetDefault();
            if (mFlowLayout != null) {
                // Clears the old labels only if an adapter was set earlier, which happens after
                // the first successful user-info load.
                if (mFlowLayout.getAdapter() != null) {
                    mFlowLayout.getAdapter().clearData();
                }
            }
            tv_auth_in.setVisibility(View.GONE);//隐藏认证入口
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_avater:
                if (checkNetEnableLogined()) {
                    HeadImageActivity.startActivity(getActivity(), AppAcountCache.getLoginHeadUrl(), mUserId, true);
                }
                break;
            // Falls through: tapping the signature opens the same edit-profile screen as the edit
            // button.
            case R.id.tv_introduce:
            case R.id.tv_button1://编辑资料
                if (checkNetEnableLogined()) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                }
                break;
            case R.id.tv_button2: //搜索加入群
                // The group search opens with no network or login check, unlike the other entries.
                startActivity(new Intent(getActivity(), SearchForAddGroupActivity.class));
                break;
            case R.id.banner:
                if (checkNetEnableLogined()) {
                    // The same image screen as the avatar, but given the banner URL and false
                    // where the avatar case passes true.
                    HeadImageActivity.startActivity(getActivity(), AppAcountCache.getLoginHeadBgUrl(), mUserId, false);
                }
                break;
            case R.id.menu:
                if (checkNetEnableLogined()) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), MoreActivity.class);
                }
                break;
            case R.id.rl_my_jifen:
                // The points-rules page opens in the web view with no network or login check.
                WebViewActivity.startActivity(getActivity(), "https://app.example/integral_rule.html");
                break;
        }

    }

    /**
     * Returns true only when the network is up and a user is signed in. If the user is signed out,
     * it starts LoginActivity with request code 1 and returns false. If there is no network, it
     * shows the network-error toast and returns false. In both false cases, callers do nothing
     * more.
     */
    private boolean checkNetEnableLogined() {
        boolean enable = PhoneManager.getInstance().checkNetworkEnable();
        if (enable) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
            return false;
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (tab1 == null || tab2 == null || titleLayout == null || statusView == null) {
            return;
        }
        // Scroll offset at which tab1 reaches the bottom of the title bar. Example: tab1 top 900,
        // title 150, status 60 gives 690.
        int distance = tab1.getTop() - (titleLayout.getHeight() + statusView.getHeight());
        // Example, continuing with distance 690: scrollY 552 gives 0.8, then (0.8-0.7)/0.3 ≈ 0.33
        // below. Any scrollY under 483 (0.7×690) leaves the title fully transparent.
        float ratio = 1.0f * v.getScrollY() / distance;
        Log.e(TAG, "onScrollChange() ratio=" + ratio + "  distance=" + distance + " getScrollY=" + v.getScrollY());

        if (ratio >= 1) {
            ratio = 1f;
            // The visibility test makes the bar swap happen once per crossing, not on every scroll
            // event past the threshold.
            if (tab2.getVisibility() != View.VISIBLE) {
                tab2.setVisibility(View.VISIBLE);
                statusView.setBackgroundColor(colorPrimary);
                titleLayout.setBackgroundColor(colorPrimary);
                // Title clicks are turned off while the bar is filled and tab2 is showing, and
                // turned back on below the threshold.
                titleLayout.setEnabledClick(false);
            }


        } else {
            titleLayout.setEnabledClick(true);
            if (ratio < 0.7) {
                ratio = 0f;
            } else {
                ratio = (ratio - 0.7f) / 0.3f;
            }
            if (tab2.getVisibility() == View.VISIBLE) {
                tab2.setVisibility(View.INVISIBLE);
                statusView.setBackgroundColor(Color.TRANSPARENT);
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // TRANSPARENT and BLACK differ only in alpha, so the ratio moves the title from invisible
        // (0) to solid black (1).
        titleLayout.setTitleColor((int) evaluator.evaluate(ratio, Color.TRANSPARENT, Color.BLACK));
    }

    /**
     * The order must match getFragments: image, video, voice, liked. Each title is its plain label
     * with the count appended, e.g. a count of 12 gives "图片12".
     */
    public String[] getNames(int pictureCount, int videoCount, int recitationCount, int loveCount) {
        // 图片，视频，语音，喜欢个数
        return new String[]{"图片" + pictureCount, "视频" + videoCount, "语音" + recitationCount, "喜欢" + loveCount};

    }

    @Override
    public void onGetUserInfoSuccess(UserInfo u, int type) {
        // A null result changes nothing on screen.
        if (u != null) {
            mUserInfo = u;
            int loveCount = u.getUserLikeNum();

            String[] names = getNames(u.getUserProductImageNum(), u.getUserProductVideoNum(), u.getUserProductReciteNum(), loveCount);
            // A new adapter over the same page list carries the counted titles; the strips are set
            // up again because the pager's adapter changed.
            mViewPager.setAdapter(new TabAdapter(getActivity(), getChildFragmentManager(), mFragments, names));
            tab1.setupWithViewPager(mViewPager);
            tab2.setupWithViewPager(mViewPager);

            mTextViewFollowNum.setText("" + u.getUserFollowNum());
            mTextViewFansNum.setText("" + u.getUserFansNum());
            mTextViewPraiseNum.setText("" + u.getUserPraiseNum());
            mTextViewJifenNum.setText("" + u.getUserIntegral());
            LogUtils.e(TAG, " userInfo.getUserSign()=" + u.getUserSign());

            // An empty signature shows a prompt inviting the user to write one.
            if (!TextUtils.isEmpty(u.getUserSign())) {
                mTextViewIntroduce.setText(u.getUserSign());
            } else {
                mTextViewIntroduce.setText("编辑简介，让更多人认识你吧");
            }
            //头像
            mImageViewPerson.setImageUrlAddV(u, CMAndroidViewUtil.getColor(R.color.red_light));

            if (!TextUtils.isEmpty(u.getUserHeadImageBg())) {
                GlideUtils.load(getContext(), u.getUserHeadImageBg(), mBanner);
            } else {
                // With no background URL, a fixed default image is loaded into the banner instead.
                GlideUtils.load(getContext(), "http://cdn.example/my_banner_bg.jpg", mBanner);
            }
            tv_my_user_name.setText(mUserInfo.getUserName());
            titleLayout.setTitle(mUserInfo.getUserName());

            showUserLabels(mUserInfo);
        }
    }

    /**
     * Builds the tag list: first one label joining a sex icon and an age, then location, job and
     * education, each as its own tag when not empty.
     */
    private void showUserLabels(UserInfo u) {
        List<UserLabelInfo> infos = new ArrayList<>();

        if (u != null) {
            UserLabelInfo labelInfo = new UserLabelInfo();

            // Sex 1 gets the male icon, any other positive value the female icon, and 0 or less no
            // icon.
            if (u.getUserSex() > 0) {
                boolean isMale = u.getUserSex() == 1;
                labelInfo.setLebelLeftIcon(isMale ? R.mipmap.person_user_male : R.mipmap.person_user_falmale);
            }
            if (u.getUserBirthday() > 0) {
                labelInfo.setLebelName(CMStringFormat.getBirthdayAge(u.getUserBirthday()) + "岁");
            }
            // The sex/age tag is added only if it has an icon or text. Example: sex 2 with
            // birthday 0 gives an icon-only tag.
            if (!TextUtils.isEmpty(labelInfo.getLebelName()) || labelInfo.getLebelLeftIcon() > 0) {
                infos.add(labelInfo);//非空情况下才添加性别，年龄
            }

            if (!TextUtils.isEmpty(u.getUserLocation())) {
                infos.add(new UserLabelInfo(u.getUserLocation()));
            }
            if (!TextUtils.isEmpty(u.getUserMyJob())) {
                infos.add(new UserLabelInfo(u.getUserMyJob()));
            }
            if (!TextUtils.isEmpty(u.getUserMyEducational())) {
                infos.add(new UserLabelInfo(u.getUserMyEducational()));
            }


        }
        // With no usable fields, or a null user, a single "+标签" tag stands in so the row is never
        // empty.
        if (infos.size() == 0) {
            infos.add(new UserLabelInfo("+标签"));
        }
        mFlowLayout.setAdapter(new TagAdapter<UserLabelInfo>(infos) {

            @Override
            public View getView(FlowLayout parent, int position, UserLabelInfo t) {
                // Inflated with attach false, since the flow layout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.word_text_view, mFlowLayout, false);
                tv.setText(t.getLebelName());
                // Only the sex/age tag can carry an icon; the others were made from text alone.
                if (t.getLebelLeftIcon() > 0) {
                    CMAndroidViewUtil.setTextViewLeftDrawable(tv, t.getLebelLeftIcon());
                }
                return tv;
            }
        });
    }

    @Override
    public void onGetUserInfoError(String msg) {
        // Shows the request's error text; the header keeps what it showed before.
        ToastUtil.show(msg);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
