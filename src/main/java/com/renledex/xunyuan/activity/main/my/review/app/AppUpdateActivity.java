/*
 * Admin page that reads and writes the app update settings, which are kept as one dictionary entry
 * of type 34 through DictinonaryController. On create it shows the installed version code and
 * name. It then fetches the stored entry and fills the switch and the three fields from the
 * entry's JSON. Saving, by the button or by flipping the switch, builds the same JSON from the
 * form with the update text Base64-encoded, sends it, and refills the form from the entry the
 * server returns. Tapping a shown installed value copies it into the matching field.
 */
package com.renledex.xunyuan.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.bean.DictionaryInfo;
import com.renledex.xunyuan.bean.UpdateAppBean;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.net.DictinonaryController;
import com.renledex.xunyuan.net.encrypt.Base64;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * App版本更新管理页面
 */
public class AppUpdateActivity extends BaseProxyActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Maps to app_update_on in the saved JSON.
     */
    private SwitchButton checkSwitchButtonAll;

    /**
     * Shows the installed build's version code; a tap copies it into edit_key_update_code.
     */
    private TextView tv_app_code;

    private TextView tv_app_version;

    /**
     * Must hold a decimal integer at save time; see getAppUpdateContent.
     */
    private EditText edit_key_update_code;

    private EditText edit_key_update_version;

    /**
     * Holds the plain update text, which is stored Base64-encoded rather than as typed.
     */
    private EditText edit_key_update_info;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_update);
        ((TextView) findViewById(R.id.tv_title)).setText("App升级");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        edit_key_update_code = findViewById(R.id.edit_key_update_code);
        edit_key_update_version = findViewById(R.id.edit_key_update_version);
        edit_key_update_info = findViewById(R.id.edit_key_update_info);
        tv_app_code = findViewById(R.id.tv_app_code);
        tv_app_version = findViewById(R.id.tv_app_version);

        // The listener is registered before refreshUpdateInfo runs, so the refresh has to unhook
        // it while it sets the stored state.
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        tv_app_code.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);
        // The empty-string concatenation turns the numeric version code into text for the
        // TextView.
        tv_app_code.setText(PhoneManager.getInstance().getMyAppVersionCode() + "");
        tv_app_version.setText(PhoneManager.getInstance().getMyAppVersionName());
        // If the fetch returns no entry, the switch and fields are left untouched.
        refreshUpdateInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_app_code:
                edit_key_update_code.setText(tv_app_code.getText().toString());
                break;
            case R.id.tv_app_version:
                edit_key_update_version.setText(tv_app_version.getText().toString());
                break;
            case R.id.button1:
                excuteAddUpdate();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Flipping the switch saves the whole form at once; a code field that is no number stops
        // the save with a toast.
        excuteAddUpdate();
    }

    private void refreshUpdateInfo() {
        // Type 34 is the same key that excuteAddUpdate writes. Only the first entry of the
        // returned list is used, and any further entries are ignored.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(34, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, List<DictionaryInfo> dictionaryInfoList, int totalCount) {
                if (dictionaryInfoList != null && dictionaryInfoList.size() > 0) {
                    DictionaryInfo updateInfo = dictionaryInfoList.get(0);
                    refreshAppUpdateInfo(updateInfo);
                }

            }

            @Override
            public void onGetDictinonaryError(String err) {
                ToastUtil.showError(err, "error");
            }
        },0
        );
    }

    private void refreshAppUpdateInfo(DictionaryInfo updateInfo) {
        if (updateInfo != null && updateInfo.getDictionaryContent() != null
                && !TextUtils.isEmpty(updateInfo.getDictionaryContent())) {
            try {
                // Parses the content into UpdateAppBean, the shape getAppUpdateContent writes, so
                // reading and writing depend on the same fields.
                UpdateAppBean updateAppBean = JsonParserManager.parserByGson(updateInfo.getDictionaryContent(), UpdateAppBean.class);
                if (updateAppBean != null) {
                    // Showing the stored value is not a user's flip: it must not save the form.
                    checkSwitchButtonAll.setOnCheckedChangeListener(null);
                    checkSwitchButtonAll.setChecked(updateAppBean.app_update_on);
                    checkSwitchButtonAll.setOnCheckedChangeListener(this);
                    edit_key_update_code.setText("" + updateAppBean.app_version_code);
                    edit_key_update_version.setText(updateAppBean.app_version_name);
                    // Reverses the Base64 encoding done in getAppUpdateContent. Any parse or decode
                    // failure is caught below and leaves the fields as they were.
                    byte[] bytes= Base64.decode(updateAppBean.app_update_cotent.toString());
                    // Decoding uses the platform default charset, which matches the plain
                    // getBytes() call in getAppUpdateContent.
                    String cotent=new String(bytes);
                    edit_key_update_info.setText(cotent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the save button and the switch listener. It builds the JSON first, and the request
     * goes out only if the version code parses.
     */
    private void excuteAddUpdate() {
        String updateContent;
        try {
            updateContent = getAppUpdateContent();
        } catch (NumberFormatException e) {
            ToastUtil.show("版本号须为整数");
            return;
        }
        // Writes type 34, the entry that refreshUpdateInfo reads.
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(34, updateContent, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                // Refilling from the returned entry shows what the server now holds, not just what
                // was typed.
                refreshAppUpdateInfo(dictionaryInfo);
                ToastUtil.show("更新成功");
            }

            @Override
            public void onGetDictinonaryError(String err) {
                ToastUtil.showError(err, "保存失败");
            }
        });

    }

    /**
     * 生成App升级信息的JSON内容，更新说明以Base64编码
     *
     * @return
     */
    private String getAppUpdateContent() {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.app_update_on = checkSwitchButtonAll.isChecked();
        // Example: typing "fix" stores the Base64 of its three bytes, and refreshAppUpdateInfo
        // decodes that back to "fix".
        updateAppBean.app_update_cotent = Base64.encode(edit_key_update_info.getText().toString().getBytes());
        // The code field must hold a plain decimal integer. An empty or non-numeric entry makes
        // parseInt throw NumberFormatException before anything is sent; excuteAddUpdate then
        // asks for a number.
        updateAppBean.app_version_code = Integer.parseInt(edit_key_update_code.getText().toString());
        updateAppBean.app_version_name = edit_key_update_version.getText().toString();
        // The resulting JSON string is the whole dictionary content sent for type 34.
        return new Gson().toJson(updateAppBean);
    }


}
