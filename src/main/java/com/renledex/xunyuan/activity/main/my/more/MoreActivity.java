/*
 * Builds the "more" menu: onCreate registers this activity as click listener on the rows and hides
 * the manager row unless the cached account holds at least one of the listed permissions. onClick
 * dispatches on view id. Most rows open another screen through ProxyActivityManager, while the
 * recommend row builds share text inline and passes it to CMSendActionHelper.
 */
package com.renledex.xunyuan.activity.main.my.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.contact.ContactsActivity;
import com.renledex.xunyuan.activity.main.my.AboutActivity;
import com.renledex.xunyuan.activity.main.my.review.manager.AppManagerActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.util.share.CMSendActionHelper;

public class MoreActivity extends BaseProxyActivity implements View.OnClickListener {


    /**
     * Assigned in onCreate; holds the manager row whose visibility follows the permission check.
     */
    public View mViewManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_conect_us:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ConnectUsActivity.class);
                break;

            case R.id.rl_tuijian:
                //分享
                String appName=FindFateApplication.getInstance().getResources().getString(R.string.app_name);
                String text = "推荐【"+appName+"】一款配乐朗诵交友软件。赶快来下载吧"
                        +"http://a.app.qq.com/o/simple.jsp?pkgname="+FindFateApplication.getInstance().getPackageName();
                // The app name appears twice: once inside the recommendation and again in the
                // signature line after the newline.
                CMSendActionHelper.getInstance().sendText(text+"\n—来自@"+appName,"推荐给朋友");

                break;
            case R.id.rl_contacts:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactsActivity.class); //通讯
                break;
            case R.id.rl_set:
                ProxyActivityManager.getInstance().startActivity(getActivity(), SettingActivity.class); //更多设置
                break;
            case R.id.rl_about:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.rl_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppManagerActivity.class); //审批管理
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        ((TextView) findViewById(R.id.tv_title)).setText("更多");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_my_collection).setOnClickListener(this);
        findViewById(R.id.rl_contacts).setOnClickListener(this);
        findViewById(R.id.rl_music).setOnClickListener(this);
        findViewById(R.id.rl_image).setOnClickListener(this);
        findViewById(R.id.rl_my_historylist).setOnClickListener(this);
        findViewById(R.id.rl_tuijian).setOnClickListener(this);
        findViewById(R.id.rl_manager).setOnClickListener(this);
        findViewById(R.id.rl_conect_us).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);
        // Fetched again after listener registration so the same row's visibility can be set below.
        mViewManager = findViewById(R.id.rl_manager);
        //拥有任一管理权限时显示管理入口
        boolean hasThePermission = AppAcountCache.hasThePermission(32
                , 64
                , 32768
                , 256
                , 512
                , 1024
                , 2048
                , 2);
        // GONE rather than INVISIBLE removes the row from layout so the neighbouring rows close
        // up; the check runs only once, at creation.
        mViewManager.setVisibility(hasThePermission ? View.VISIBLE : View.GONE);
    }

}
