/*
 * Admin menu that routes to review and management pages. On create it wires the rows to one click
 * handler and hides the rows whose permission check fails, querying AppAcountCache with four
 * numeric values; a single one of these checks gates the permission, ad and update rows. Taps open
 * the matching page, some with a plain Intent and some through ProxyActivityManager.
 */
package com.renledex.xunyuan.activity.main.my.review.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.my.review.ad.ADManagerActivity;
import com.renledex.xunyuan.activity.main.my.review.app.AppUpdateActivity;
import com.renledex.xunyuan.activity.main.my.review.app.BadWordsActivity;
import com.renledex.xunyuan.activity.main.my.review.product.ReviewProductListActivity;
import com.renledex.xunyuan.activity.main.my.review.user.ReviewListActivity;
import com.renledex.xunyuan.activity.main.my.review.user.ReviewUserActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;

public class AppManagerActivity extends BaseProxyActivity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_manager);
        ((TextView) findViewById(R.id.tv_title)).setText("App管理审核页面");
        findViewById(R.id.rl_app_product).setOnClickListener(this);
        findViewById(R.id.rl_app_user).setOnClickListener(this);
        findViewById(R.id.rl_app_user_info).setOnClickListener(this);
        findViewById(R.id.rl_app_auth_user).setOnClickListener(this);
        findViewById(R.id.rl_permission).setOnClickListener(this);
        findViewById(R.id.rl_others).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_app_ad_manager).setOnClickListener(this);
        findViewById(R.id.rl_app_update_manager).setOnClickListener(this);
        findViewById(R.id.rl_bad_words).setOnClickListener(this);

        // Each flag is read once in onCreate, so row visibility does not change if permissions
        // change while the page is open.
        boolean hasProduct = AppAcountCache.hasThePermission(32);
        boolean hasUser = AppAcountCache.hasThePermission(32768);
        boolean hasAuthUser = AppAcountCache.hasThePermission(1024);
        boolean hasPermission = AppAcountCache.hasThePermission(1);
        findViewById(R.id.rl_app_product).setVisibility(hasProduct ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_user).setVisibility(hasUser ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_auth_user).setVisibility(hasAuthUser ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_permission).setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        // The ad and update rows use the same flag as rl_permission rather than flags of their
        // own.
        findViewById(R.id.rl_app_ad_manager).setVisibility(hasPermission? View.VISIBLE:View.GONE);
        // rl_app_user_info, rl_others and rl_bad_words get no visibility call, so this code never
        // hides them.
        findViewById(R.id.rl_app_update_manager).setVisibility(hasPermission?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_product:
                // Plain Intent launch. The pages opened through ProxyActivityManager below include
                // AppUpdateActivity and BadWordsActivity, which extend BaseProxyActivity.
                startActivity(new Intent(getActivity(), ReviewProductListActivity.class));
                break;
            case R.id.rl_app_user:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewUserActivity.class);
                break;
            case R.id.rl_app_user_info:
                startActivity(new Intent(getActivity(), ReviewListActivity.class));
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_app_ad_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ADManagerActivity.class);
                break;
            case R.id.rl_app_update_manager:
                // Opens the editor for dictionary type 34, the update settings, whose row shows
                // only with the hasPermission flag.
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppUpdateActivity.class);
                break;
            case R.id.rl_bad_words://违禁词
                // Opens the list editor for dictionary type 40; its row shows regardless of the
                // permission flags read above.
                ProxyActivityManager.getInstance().startActivity(getActivity(), BadWordsActivity.class);
                break;
        }

    }


}
