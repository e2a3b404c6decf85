/*
 * Builds the contact screen: onCreate registers this activity as both click and long-click
 * listener on the contact rows, and each handler dispatches on view id. The web and email fields
 * feed both the tap intent and the copied text, so editing one changes both. The group row instead
 * opens a fixed URI on tap but copies OFFICE_QQ on long press. The mail and group-join launches
 * catch their failures and show toasts pointing to the long-press copy.
 */
package com.renledex.xunyuan.activity.main.my.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.chat.add.verification.VerificationGroupActivity;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.share.CMSendActionHelper;

/**
 * Contact page. A tap opens the target: the browser, group verification, the QQ group join or a
 * mail app. A long press on the same rows copies the value to the clipboard instead. The group and
 * customer-service rows are the exception and open the same screen either way.
 */
public class ConnectUsActivity extends BaseProxyActivity implements View.OnClickListener, View.OnLongClickListener {




    /**
     * Not final and held per instance; each is read by both onClick and onLongClick, except
     * OFFICE_QQ, which is only ever copied.
     */
    private String OFFICE_WEB_URL = "https://www.official-site.example/";
    private String OFFICE_QQ = "123456789";
    private String OFFICE_EMAIL = "contact@official-site.example";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            // Delegating keeps both service rows identical for tap and long press; the true that
            // onLongClick returns is discarded here.
            case R.id.rl_sustomer_service1:
            case R.id.rl_sustomer_service3:
                // the service accounts' profiles, as a long press opens them
                onLongClick(v);
                break;
            case R.id.rl_web:
                startBrowser(OFFICE_WEB_URL);
                break;
            case R.id.rl_jiaoliu:
                // Passes langsonghui_chat_gourp_id as the extra argument; the long-press branch
                // repeats this exact call, so both gestures open the same screen.
                ProxyActivityManager.startActivity(getActivity(), VerificationGroupActivity.class, langsonghui_chat_gourp_id);
                break;
            case R.id.rl_feadback:
                // joinQQGroup returns false instead of throwing when nothing takes its URI, so
                // this toast is the only feedback; the number it mentions is OFFICE_QQ, copied by
                // a long press on this row.
                if (!joinQQGroup()) {
                    ToastUtil.show("未安装手机QQ，长按可复制群号");
                }
                break;
            case R.id.rl_email:
                // ACTION_SENDTO with a mailto: URI limits resolution to apps that handle mailto,
                // with the subject prefilled; if none is installed, startActivity throws
                // ActivityNotFoundException, which becomes a toast.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + OFFICE_EMAIL));
                data.putExtra(Intent.EXTRA_SUBJECT, "关于朗诵汇的建议或意见");
                try {
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("没有可用的邮件应用，长按可复制邮箱");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_connect_us);
        ((TextView) findViewById(R.id.tv_title)).setText("联系我们");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_sustomer_service1).setOnClickListener(this);
        findViewById(R.id.rl_sustomer_service3).setOnClickListener(this);
        findViewById(R.id.rl_web).setOnClickListener(this);
        findViewById(R.id.rl_jiaoliu).setOnClickListener(this);
        findViewById(R.id.rl_feadback).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);

        // The same six rows get long-press handling, while tv_back responds only to taps.
        findViewById(R.id.rl_sustomer_service1).setOnLongClickListener(this);
        findViewById(R.id.rl_sustomer_service3).setOnLongClickListener(this);
        findViewById(R.id.rl_web).setOnLongClickListener(this);
        findViewById(R.id.rl_jiaoliu).setOnLongClickListener(this);
        findViewById(R.id.rl_feadback).setOnLongClickListener(this);
        findViewById(R.id.rl_email).setOnLongClickListener(this);

    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.rl_sustomer_service1:
                //客服1
                FriendInfoActivity.startActivity(getActivity(), "xunyuan_name_3");
                break;
            case R.id.rl_sustomer_service3:
                //客服2
                FriendInfoActivity.startActivity(getActivity(), "xunyuan_name_4");
                break;

            case R.id.rl_web:
                CMSendActionHelper.getInstance().sendTextToCopy(OFFICE_WEB_URL);
                ToastUtil.show("复制成功:"+OFFICE_WEB_URL);

                break;
            case R.id.rl_jiaoliu:
                ProxyActivityManager.startActivity(getActivity(), VerificationGroupActivity.class, langsonghui_chat_gourp_id);
                break;
            case R.id.rl_feadback:
                CMSendActionHelper.getInstance().sendTextToCopy(OFFICE_QQ);
                ToastUtil.show("复制成功:"+OFFICE_QQ);
                break;
            case R.id.rl_email:
                CMSendActionHelper.getInstance().sendTextToCopy(OFFICE_EMAIL);
                ToastUtil.show("复制成功:"+OFFICE_EMAIL);
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver onClick for the
        // same touch; otherwise a long press on rl_web would copy the URL and then open the
        // browser as well.
        return true;
    }


    /**
     * Instance initializers run when the activity object is constructed, so this is set before any
     * handler reads it, even though it is declared below them.
     */
    private int langsonghui_chat_gourp_id = 44421802;

    /**
     * 呼起手Q申请加群
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D4d_MWY7yBqiH6fwGmkPmwURhQd1qs5wz"));
        // Catching Exception turns any failed launch, such as ActivityNotFoundException, into
        // false for the caller to report.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void startBrowser(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
        startActivity(intent);
    }


}
