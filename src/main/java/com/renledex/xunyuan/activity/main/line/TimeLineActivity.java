/*
 * A screen of five timeline tabs, each a TimeLineFragment configured by a "productType" argument,
 * shown through a ViewPager with a sliding tab bar. It opens on the second tab. A camera button in
 * the title bar starts the publish flow. That flow first requires network and login, then a
 * one-time acceptance of the content rules stored in PersistTool, and only then shows a popup
 * menu. Picking an image, video or text entry in the popup requests five runtime permissions
 * before launching PublishImageVideoActivity with a type code, while the voice-sign entry opens
 * VoiceSignActivity directly.
 */
package com.renledex.xunyuan.activity.main.line;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.backmusic.MyFragmentPagerAdapter;
import com.renledex.xunyuan.activity.main.line.publish.PublishImageVideoActivity;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.activity.main.my.VoiceSignActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.NormalActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.PersistTool;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.view.editpop.HomePopData;
import com.renledex.xunyuan.view.editpop.HomePopWindow;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class TimeLineActivity extends BaseProxyActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener
{

    /**
     * PersistTool key recording that the user accepted the publishing rules, which persists across
     * launches.
     */
    private static final String PARAM_CONFIRM_AGREEMENT = "PARAM_CONFIRM_AGREEMENT";
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_time_line);

        ((TextView) findViewById(R.id.tv_title)).setText("动态");

        findViewById(R.id.tv_back).setOnClickListener(this);

        TextView tv = findViewById(R.id.tv_right_text);
        tv.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv, R.mipmap.btn_tool_camera);
        tv.setOnClickListener(this);


        mViewPager = this.findViewById(R.id.uc_viewpager);
        mSlidingScaleTabLayout = this.findViewById(R.id.uc_tablayout);

        initTab();

        // Runs after initTab has set the adapter, so index 1 ("全部") is a valid page to select.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right_text:
                //有按钮点击事件
                showPublishEditListView(v);
                break;
            default:
                break;
        }
    }

    private void initTab()
    {

        List<Fragment> list = getFragments();
        // Titles are matched to fragments by position; both lists hold five entries in the same
        // order.
        String[] titles = new String[]{"关注", "全部", "视频", "图片", "语音"};
        // Builds the pager from the activity's support FragmentManager.
        MyFragmentPagerAdapter pageAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), list, titles);

        mViewPager.setAdapter(pageAdapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, titles);

    }

    /**
     * Each fragment gets its own new Bundle, so no two fragments share an arguments object.
     */
    private List<Fragment> getFragments()
    {
        List<Fragment> list = new ArrayList<>();

        TimeLineFragment fragment1 = new TimeLineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("productType", 1);
        fragment1.setArguments(bundle);
        list.add(fragment1);

        TimeLineFragment fragment2 = new TimeLineFragment();
        bundle = new Bundle();
        bundle.putInt("productType", 2);
        fragment2.setArguments(bundle);
        list.add(fragment2);

        TimeLineFragment fragment3 = new TimeLineFragment();
        bundle = new Bundle();
        bundle.putInt("productType", 3);
        fragment3.setArguments(bundle);
        list.add(fragment3);

        TimeLineFragment fragment4 = new TimeLineFragment();
        bundle = new Bundle();
        bundle.putInt("productType", 4);
        fragment4.setArguments(bundle);
        list.add(fragment4);

        TimeLineFragment fragment5 = new TimeLineFragment();
        bundle = new Bundle();
        // The fifth tab passes 6, so productType is not simply the tab index plus one.
        bundle.putInt("productType", 6);
        fragment5.setArguments(bundle);
        list.add(fragment5);

        return list;
    }

    /**
     * Returns true only when the network is available and the user is logged in. When offline it
     * shows a network-error toast; when logged out it opens LoginActivity. Both of those cases
     * return false.
     */
    public boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivity(it);
            }
        } else ToastUtil.showNetError();
        return false;
    }

    /**
     * Checks run in order: network and login, then that the activity still exists and is not
     * finishing, then the rules flag. The button's screen coordinates position the popup.
     */
    public void showPublishEditListView(View v)
    {
        if (!checkNetEnableLogined()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean hasConfirmed = PersistTool.getBoolean(PARAM_CONFIRM_AGREEMENT, false);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (hasConfirmed) {
            //显示编辑列表
            HomePopWindow.getInstance().showPopWindow(13, v, location[0], location[1], this);
        } else {

            String msg = "发布动态作品时，禁止发布黄色，反动，虚假等违法信息，否则可能面临封号的风险。";
            // Confirming only stores the flag and shows a toast; the popup is not opened, so the
            // user taps the button again to publish.
            EaseDialogUtil.showConfirmDialog(getActivity(), msg, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    PersistTool.saveBoolean(PARAM_CONFIRM_AGREEMENT, true);
                    ToastUtil.show("你可以正常发布作品了");
                }
            });
        }
    }

    /**
     * When the host activity is a MainActivity its own login check runs again, cast through Object
     * because the declared type is NormalActivity. Image, video and text actions then map to
     * publish types 2, 3 and 1 respectively.
     */
    @Override
    public void onEditItemClick(View v, int type, int action, String content)
    {
        NormalActivity activity = getActivity();
        if (activity != null && (Object) activity instanceof MainActivity) {
            if (!((MainActivity) (Object) activity).checkNetEnableLogined()) {
                return;
            }
        }

        if (action == HomePopData.ACTION_HOME_SEND_IMAGE) {
            requestPermissionForCamera(2);
        } else if (action == HomePopData.ACTION_HOME_SEND_VIDEO) {
            requestPermissionForCamera(3);
        } else if (action == HomePopData.ACTION_HOME_SEND_TEXT) {
            requestPermissionForCamera(1);
        } else if (action == HomePopData.ACTION_HOME_SEND_VOICE_SIGN) {
            //个性签名
            ProxyActivityManager.getInstance().startActivity(getActivity(), VoiceSignActivity.class);
        }
    }

    /**
     * All five permissions must already be granted to launch directly. Otherwise a runtime request
     * is made, and on grant the same type is launched, while denial only shows a toast.
     */
    private void requestPermissionForCamera(int type) {
        String[] requestPermiossion = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (AndPermission.hasPermissions(getActivity(), requestPermiossion)) {
            //有相机权限，开始启动
            PublishImageVideoActivity.startActivity(getActivity(), type);
        } else {
            //请求 相机权限
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(requestPermiossion.clone())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PublishImageVideoActivity.startActivity(getActivity(), type);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.show("权限拒绝，无法使用");
                        }
                    }).start();
        }
    }


}
