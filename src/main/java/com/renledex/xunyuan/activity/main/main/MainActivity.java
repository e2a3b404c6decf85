/*
 * Hosts four tab fragments in one container and switches between them by hiding the shown one and
 * showing or adding the chosen one. onCreate builds every fragment, routes each tab view's clicks
 * to onClick, adds the conversation fragment hidden so it is live before its tab is opened, shows
 * tab 0 and then registers for EventBus events. The events either launch another installed app or
 * update the conversation badge. Each touch-down's screen position is saved in dispatchTouchEvent
 * so fragments can place pop-up menus with getRawX and getRawY.
 */
package com.renledex.xunyuan.activity.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.conversation.ChatConversationFragment;
import com.renledex.xunyuan.activity.main.find.FindFragment;
import com.renledex.xunyuan.activity.main.home.HomeFragment;
import com.renledex.xunyuan.activity.main.my.MyFragment;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.event.BottomBarLayoutEvent;
import com.renledex.xunyuan.bean.event.MainActivityEvent;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: bottom tabs hosting the tab fragments; remembers the last touch-down position
 * for pop-up menus.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "MainActivity";
    /**
     * Tab views in the same order as mFragments; a tab's index here is its fragment's index.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_conversation, R.id.tab_find, R.id.tab_my};

    /**
     * Filled once in onCreate, so the same instances are hidden and shown for the life of the
     * activity.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * Stays -1 until the first showTab, meaning no fragment is shown yet and there is nothing to
     * hide.
     */
    private int mCurrentPosition = -1;
    /**
     * Screen position of the latest ACTION_DOWN, recorded before any child view receives the
     * event.
     */
    private float rawX = 0;
    private float rawY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments[0] = new HomeFragment();
        mFragments[1] = new ChatConversationFragment();
        mFragments[2] = new FindFragment();
        mFragments[3] = new MyFragment();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // the conversation tab counts unread messages for its badge from the start
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, mFragments[1])
                .hide(mFragments[1]).commitNowAllowingStateLoss();
        // Runs after the hidden conversation fragment is committed, so a later showTab(1) finds it
        // already added.
        showTab(0);
        // Registered after the views exist, because badge events look up tv_conversation_unread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    /** Shows the fragment of the tab at position, adding it on first use (the conversation tab is added at once). */
    public void showTab(int position) {
        // A second tap on the selected tab does nothing.
        if (position == mCurrentPosition || mFragments[position] == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, while mCurrentPosition is still -1.
        if (mCurrentPosition >= 0) {
            transaction.hide(mFragments[mCurrentPosition]);
        }
        Fragment fragment = mFragments[position];
        // The conversation fragment is already added from onCreate, so it is only shown; the other
        // fragments are added on their first visit and shown after that.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // Committed at once so the fragments have settled before the tab selection changes;
        // AllowingStateLoss keeps it from throwing once the state is saved.
        transaction.commitNowAllowingStateLoss();
        // Exactly one tab view ends up selected, which drives its selected look.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
        mCurrentPosition = position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainActivityEvent(MainActivityEvent event) {
        // Only actionType 1 is handled; other values are ignored.
        if (event.actionType == 1) {
            // Null when no app with this package is installed, which leads to the toast instead.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                startActivity(intent);
            } else {
                ToastUtil.show("未安装微信");
            }
        }
    }

    /** The conversation tab's badge: the unread count, hidden at 0. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarLayoutEvent(BottomBarLayoutEvent event) {
        if (event.getPosition() == 1) {
            TextView badge = findViewById(R.id.tv_conversation_unread);
            int num = event.getUnreadNum();
            // Counts over 99 show as 99+, so 150 gives 99+ and 7 gives 7.
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            // A count of 0 or less hides the badge.
            badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Offline: shows a network toast. Online but logged out: opens login. True only when both hold.
     */
    public boolean checkNetEnableLogined() {
        // The network is checked first, so an offline user sees only the toast and never the login
        // screen.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press start is kept; later moves and ups leave the position unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        // The touch is always passed on; recording it never consumes the event.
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
