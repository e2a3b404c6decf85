/*
 * Presents background music channels as swipeable pages and returns the chosen track to the
 * launching Activity. onCreate loads channel titles and codes from a string-array resource into
 * mSelectedChannels and makes the tab layout and ViewPager follow each other. It then builds one
 * BackgroundMusicFragment per channel, with that channel's code in the fragment's arguments. A
 * pick is delivered through setResultFinish as a Parcelable extra for
 * REQUEST_CODE_BACKGROUND_MUSIC. The last touch-down screen position is kept and exposed through
 * getRawX and getRawY.
 */
package com.renledex.xunyuan.activity.backmusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.bean.MusicChannelInfo;
import com.renledex.xunyuan.bean.MusicInfo;
import com.renledex.xunyuan.manager.StatusBarUtil;
import com.renledex.xunyuan.util.CMAndroidViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BackgroundMusicActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private static final String PARAM_IS_OPEN_ADD = "PARAM_IS_OPEN_ADD"; //是否是直接打开的添加按钮页面
    /**
     * The caller's onActivityResult matches this code; a pick and a back press both come back as
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_BACKGROUND_MUSIC = 101; // 选中的配乐以此请求码返回
    private SlidingScaleTabLayout mTablayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Channels in resource order; this order fixes the tab positions, the fragment positions and
     * the code each fragment receives.
     */
    private List<MusicChannelInfo> mSelectedChannels = new ArrayList<>();

    /**
     * @param isOpenByAdd true:表示是打开的添加按钮，false表示的是不是打开的添加按钮
     */
    public static void startActivity(Activity activity, boolean isOpenByAdd) {
        Intent intent = new Intent(activity, BackgroundMusicActivity.class);
        intent.putExtra(PARAM_IS_OPEN_ADD, isOpenByAdd);
        // Starting for result needs an Activity, so the reply reaches that Activity's
        // onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CODE_BACKGROUND_MUSIC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_music);
        StatusBarUtil.setLightMode(this);
        TextView rightView = findViewById(R.id.tv_right);
        // The right-hand add button is hidden, yet it is still given an icon and a click listener
        // below.
        rightView.setVisibility(View.GONE);

        CMAndroidViewUtil.setTextViewLeftDrawable(rightView, R.mipmap.btn_tool_add);
        TextView title = findViewById(R.id.tv_title);
        title.setText("选择配乐");
        View backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(this);

        findViewById(R.id.tv_right).setOnClickListener(this);

        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        // The tab strip stays hidden even though it is bound to the pager, so channels change by
        // swiping.
        mTablayout.setVisibility(View.GONE);
        // Channels must be loaded before initTab, which builds the fragments and titles from
        // mSelectedChannels.
        initChannelData();
        initListener();
        initTab();
        // Opens on the second channel; ViewPager clamps this to the last page when there is only
        // one channel.
        mViewPager.setCurrentItem(1);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mBundle.getBoolean(PARAM_IS_OPEN_ADD);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            // A back tap returns RESULT_OK without an Intent, so the caller tells it apart from a
            // pick by the missing BackgroundMusicInfo extra.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    private void initChannelData() {
        String[] channels = getResources().getStringArray(R.array.music_type_lists);
        for (int i = 0; i < channels.length; i++) {
            String string = channels[i];
            // Empty entries are skipped, so tab indexes need not match array indexes.
            if (!TextUtils.isEmpty(string)) {
                // 每项格式为 "标题-编号"
                String[] valuesArr = string.split("-");
                // Example: "A-2" gives title "A" and code 2. An entry without "-" makes
                // valuesArr[1] throw, and "A-B-2" throws NumberFormatException on "B". In "A-2-x",
                // the parts after the code are ignored.
                String title = valuesArr[0];
                int code = Integer.parseInt(valuesArr[1]);
                MusicChannelInfo info = new MusicChannelInfo(title, code);
                mSelectedChannels.add(info);
            }
        }
    }


    private void initListener() {
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // The two listeners drive each other so the tab strip and the pager stay on the same
        // index.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initTab() {
        fragments = getFragments();
        // Fragments and titles are both built from mSelectedChannels, so page i and title i refer
        // to the same channel.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, getNames());
        mViewPager.setAdapter(pagerAdapter);
        mTablayout.setViewPager(mViewPager, getNames());
    }

    /*
     获取频道标题，同时生成对应的标签数据
    */
    public String[] getNames() {
        int count = mSelectedChannels.size();
        String[] channelsNames = new String[count];
        MusicChannelInfo musicChannelInfo = null;
        for (int i = 0; i < mSelectedChannels.size(); i++) {
            musicChannelInfo = mSelectedChannels.get(i);
            if (musicChannelInfo != null) {
                // A null channel leaves a null title at that index.
                channelsNames[i] = musicChannelInfo.getTitle();
            }
        }
        String string;
        for (int i = 0; i < count; i++) {
            string = channelsNames[i];
            // Each call appends one TabEntity per title, with a random number string from 0 to 199
            // as its second value.
            mTabEntities.add(new TabEntity(string, String.valueOf(new Random().nextInt(200))));
        }

        return channelsNames;
    }

    public List<Fragment> getFragments() {
        List<Fragment> selectedfragChannels = new ArrayList<>();
        MusicChannelInfo musicChannelInfo;
        for (int i = 0; i < mSelectedChannels.size(); i++) {
            musicChannelInfo = mSelectedChannels.get(i);
            BackgroundMusicFragment fragment = new BackgroundMusicFragment();
            Bundle bundle = new Bundle();
            // The key PARAM_CHANNEL_CODE must match the one BackgroundMusicFragment reads; the
            // code is the number parsed in initChannelData.
            bundle.putInt("PARAM_CHANNEL_CODE", musicChannelInfo.getCode());
            fragment.setArguments(bundle);
            selectedfragChannels.add(fragment);
        }

        return selectedfragChannels;
    }


    /**
     * @param info 选中的配乐，返回给调用方并关闭页面
     */
    public void setResultFinish(MusicInfo info) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The key BackgroundMusicInfo must match what the caller reads in onActivityResult;
        // MusicInfo travels as a Parcelable.
        bundle.putParcelable("BackgroundMusicInfo", info);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public float rawX = 0;
    public float rawY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Captured before super dispatches, so any child view handling this same down event can
        // already read the position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    //    最近一次按下时在屏幕上的位置
    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

}
