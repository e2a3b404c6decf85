/*
 * Fills the edit form from the cached user info and closes at once if none is cached. Saving reads
 * the fields into a new UserInfo, checks the name and birthday, shows a progress dialog and sends
 * the info through UpdateMyUserInfoController with this activity as listener. On success the
 * dialog is closed, MyHomeDataEvent is posted and the page closes; on error the dialog is closed
 * and the message shown, leaving the form open for another try.
 */
package com.renledex.xunyuan.activity.main.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.manager.net.UpdateMyUserInfoController;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 编辑资料：昵称、性别、生日、签名和标签（所在地、职业、学历），保存到服务器
 */
public class MyselfInfoActivity extends BaseProxyActivity implements View.OnClickListener, UserNetController.UserNetListener {

    /**
     * Used both to show and to parse the birthday, so the text shown is in the same format that
     * saving accepts, for example 1995-01-01.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private EditText et_name;
    private RadioGroup rg_sex;
    private EditText et_birthday;
    private EditText et_sign;
    private EditText et_location;
    private EditText et_job;
    private EditText et_education;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myself_info);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        et_name = findViewById(R.id.edit_user_name);
        rg_sex = findViewById(R.id.rg_sex);
        et_birthday = findViewById(R.id.edit_birthday);
        et_sign = findViewById(R.id.edit_user_sign);
        et_location = findViewById(R.id.edit_location);
        et_job = findViewById(R.id.edit_job);
        et_education = findViewById(R.id.edit_education);

        UserInfo userInfo = AppAcountCache.getUserInfo();
        // With no cached info there is nothing to edit, so the page closes before any field is
        // filled.
        if (userInfo == null) {
            finish();
            return;
        }
        et_name.setText(userInfo.getUserName());
        // 1 checks male, any other positive value checks female, and 0 or less leaves neither
        // checked.
        if (userInfo.getUserSex() == 1) {
            rg_sex.check(R.id.rb_male);
        } else if (userInfo.getUserSex() > 0) {
            rg_sex.check(R.id.rb_female);
        }
        // The birthday is held in milliseconds since the epoch; 0 or less leaves the field empty.
        if (userInfo.getUserBirthday() > 0) {
            et_birthday.setText(mDateFormat.format(new Date(userInfo.getUserBirthday())));
        }
        et_sign.setText(userInfo.getUserSign());
        et_location.setText(userInfo.getUserLocation());
        et_job.setText(userInfo.getUserMyJob());
        et_education.setText(userInfo.getUserMyEducational());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                saveUserInfo();
                break;
            default:
                break;
        }
    }

    private void saveUserInfo() {
        // A fresh UserInfo, not a copy of the cache, carries only the fields set below.
        UserInfo userInfo = new UserInfo();
        userInfo.userName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(userInfo.userName)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        // Mapped back the same way onCreate reads it: male 1, female 2, nothing checked 0.
        userInfo.userSex = rg_sex.getCheckedRadioButtonId() == R.id.rb_male ? 1
                : rg_sex.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 0;
        String birthday = et_birthday.getText().toString().trim();
        // An empty birthday is not an error; userBirthday keeps its default.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // SimpleDateFormat is lenient by default, so 1995-13-01 still parses, as
                // 1996-01-01; only text it cannot read reaches the catch, which stops before any
                // request.
                userInfo.userBirthday = mDateFormat.parse(birthday).getTime();
            } catch (ParseException e) {
                ToastUtil.show("生日的格式如 1995-01-01");
                return;
            }
        }
        userInfo.userSign = et_sign.getText().toString().trim();
        userInfo.userLocation = et_location.getText().toString().trim();
        userInfo.userMyJob = et_job.getText().toString().trim();
        userInfo.userMyEducational = et_education.getText().toString().trim();
        // Kept in mProgressDialog so both callbacks can close it.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "保存中…", true);
        // The listener is set before the request so the reply comes back to this activity.
        UpdateMyUserInfoController.getInstance().setUserNetListener(this);
        UpdateMyUserInfoController.getInstance().updateMyUserInfo(userInfo);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        LogUtils.d(TAG, "onGetUserInfoSuccess() name=" + userInfo.getUserName());
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show("保存成功");
        MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
        myHomeDataEvent.setMainAcountDataChange(true);
        EventBus.getDefault().post(myHomeDataEvent);//通知MyHome界面刷新
        // Closed only after success, so after an error the form stays open for a retry.
        finish();
    }

    @Override
    public void onGetUserInfoError(String msg) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show(msg);
    }
}
