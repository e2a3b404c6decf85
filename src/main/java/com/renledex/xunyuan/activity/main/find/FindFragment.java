/*
 * Builds the discover tab: initView titles the screen, hides the header action and sends the click
 * of each entry row to onClick, which opens the matching screen. The fate, matchmaker, robot chat,
 * group chat and contacts rows first pass checkNetEnableLogined, which shows a network error when
 * offline and opens the login screen when nobody is logged in. The timeline, reading and radio
 * rows open without that check. A single MatchmakerDialog made in initView is shown both
 * automatically from onLazyLoad and from the matchmaker row.
 */
package com.renledex.xunyuan.activity.main.find;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.contact.ContactsActivity;
import com.renledex.xunyuan.activity.main.fate.FateActivity;
import com.renledex.xunyuan.activity.main.line.TimeLineActivity;
import com.renledex.xunyuan.activity.main.weixin.WXCopyFragmentActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.ad.AdsMangers;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.chat.group.GroupActivity;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.ywl5320.wlmusic.activity.WlHomeActivity;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created once in initView and reused by onLazyLoad and the matchmaker row, so both share one
     * dialog with its page counter and list.
     */
    private MatchmakerDialog mMatchmakerDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView(View view) {
        TextView mTextViewAction = view.findViewById(R.id.tv_add);
        // The action view gets a search icon below but stays hidden on this screen.
        mTextViewAction.setVisibility(View.GONE);
        CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewAction, R.mipmap.btn_tool_search);
        TextView textViewTitle = view.findViewById(R.id.tv_title);
        textViewTitle.setText("发现");

        //朋友圈 点击事件
        view.findViewById(R.id.rl_action_line).setOnClickListener(this);
        //命运之神 点击事件
        view.findViewById(R.id.rl_find_yun).setOnClickListener(this);
        //红娘
        view.findViewById(R.id.rl_make_line).setOnClickListener(this);
        //机器人聊天
        view.findViewById(R.id.rl_robot_chat).setOnClickListener(this);
        //微信阅读
        view.findViewById(R.id.rl_wx_read).setOnClickListener(this);
        //群聊
        view.findViewById(R.id.rl_chat_room).setOnClickListener(this);
        //电台
        view.findViewById(R.id.rl_fm).setOnClickListener(this);
        //好友
        view.findViewById(R.id.rl_chat_friend).setOnClickListener(this);
        // Needs a non-null activity: the dialog keeps it to check isFinishing before showing.
        mMatchmakerDialog = new MatchmakerDialog(getActivity());
        // The radio row is only forced visible when this flag is true; otherwise it keeps the
        // visibility set by the layout.
        if(AdsMangers.isFMOn(false)){
            view.findViewById(R.id.rl_fm).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLazyLoad() {
        // The null check covers a call before initView has run; the login check means an offline
        // or logged-out user gets a toast or the login screen instead of the dialog.
        if (mMatchmakerDialog != null && checkNetEnableLogined()) {
            mMatchmakerDialog.checkShow();
        }
    }

    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case matches one row registered in initView; a click on any other view does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_action_line://动态

                ProxyActivityManager.getInstance().startActivity(getActivity(), TimeLineActivity.class);
                break;
            case R.id.rl_find_yun://命运之神

                if (checkNetEnableLogined()) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), FateActivity.class);

                }
                break;
            case R.id.rl_make_line://牵线-我来牵线,命运,红娘


                // Same dialog as onLazyLoad, so each showing asks the server for the next page of
                // users.
                if (checkNetEnableLogined() == true) {
                    mMatchmakerDialog.checkShow();
                }
                break;
            case R.id.rl_robot_chat://机器人聊天

                if (checkNetEnableLogined() == true) {
                    // Opens the friend info screen for the fixed robot account identifier.
                    FriendInfoActivity.startActivity(getActivity(), "xunyuan_name_chat_robot");
                }
                break;
            case R.id.rl_wx_read://微信阅读

                ProxyActivityManager.getInstance().startActivity(getActivity(), WXCopyFragmentActivity.class);
                break;
            case R.id.rl_chat_room://群聊
                if (checkNetEnableLogined() == true) {
                    startActivity(new Intent(getActivity(), GroupActivity.class));
                }
                break;
            case R.id.rl_fm:
                startActivity(new Intent(getActivity(), WlHomeActivity.class));
                break;
            case R.id.rl_chat_friend:
                //通讯录
                if (checkNetEnableLogined() == true) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), ContactsActivity.class);
                }
                break;
        }
    }

    /**
     * 网络可用且用户已登录；未登录时跳转登录页
     *
     * @return
     */
    private boolean checkNetEnableLogined() {
        // Returns true only when the network is up and a user is logged in. Offline: toast and
        // false. Online but logged out: the login screen is started with request code 1 and false
        // is returned, so the caller's action does not run.
        if (PhoneManager.getInstance().checkNetworkEnable() == true) {
            if (AppAcountCache.getLoginIsLogined() == false) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
                return false;
            }
        } else {
            ToastUtil.showNetError();
            return false;
        }

        return true;
    }
}
