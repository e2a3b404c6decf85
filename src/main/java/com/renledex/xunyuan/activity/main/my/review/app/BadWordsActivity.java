/*
 * Admin page for the banned-word list, which is stored as a single "|"-separated string in the
 * dictionary entry of type 40. On create it fetches that entry and shows it in tv_content. button1
 * adds the typed word and button2 removes it. Both edits rebuild the whole string from the text
 * currently shown plus the input, send it with AddOrUpdateDictionaryContentByType, and on success
 * show the string the server returns.
 */
package com.renledex.xunyuan.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.bean.DictionaryInfo;
import com.renledex.xunyuan.manager.net.DictinonaryController;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import java.util.List;

/**
 * App禁词
 */
public class BadWordsActivity extends BaseProxyActivity implements
        View.OnClickListener {


    /**
     * Holds one word to add or remove. It is cleared when an edit starts and restored if the save
     * fails.
     */
    private EditText edit_key_word;

    /**
     * Shows the current stored list and is also the source for every edit, so each edit builds on
     * what was last loaded or saved.
     */
    private TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_bad_words);
        ((TextView) findViewById(R.id.tv_title)).setText("违规词");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        edit_key_word = findViewById(R.id.edit_key_word);
        tv_content = findViewById(R.id.tv_content);
        refreshBadWords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button1:
                LogUtils.e(TAG,"button1=");
                excuteAddUpdate(true);
                break;
            case R.id.button2:
                LogUtils.e(TAG,"button2=");
                excuteAddUpdate(false);
                break;
        }

    }


    private void refreshBadWords() {
        // Only the first returned entry is shown; if there is none, tv_content stays as it was.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(40, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, List<DictionaryInfo> dictionaryInfoList, int totalCount) {
                if (dictionaryInfoList != null && dictionaryInfoList.size() > 0) {
                    DictionaryInfo badWordsInfo = dictionaryInfoList.get(0);
                    showBadWords(badWordsInfo);
                }

            }

            @Override
            public void onGetDictinonaryError(String err) {
                ToastUtil.showError(err, "error");
            }
        },0
        );
    }

    /**
     * Only ever enables the two buttons and never disables them. A null or empty entry leaves both
     * the text and the buttons unchanged.
     */
    private void showBadWords(DictionaryInfo badWordsInfo) {
        if (badWordsInfo != null && badWordsInfo.getDictionaryContent() != null
                && !TextUtils.isEmpty(badWordsInfo.getDictionaryContent())) {
            tv_content.setText(badWordsInfo.getDictionaryContent());
            findViewById(R.id.button1).setEnabled(true);
            findViewById(R.id.button2).setEnabled(true);
        }

    }

    /**
     * Edits the shown string as text. If a removal finds no whole entry to drop, newInfo stays
     * equal to strOld and that string is still sent.
     */
    private void excuteAddUpdate(boolean isAdd) {

        String strOld = tv_content.getText().toString();
        String strNew = edit_key_word.getText().toString();
        String newInfo=strOld;
        // Empty input stops here with a toast before the field is cleared. Past this point the
        // field is already empty, even on the "already contained" return below.
        if (TextUtils.isEmpty(strNew)) {
            ToastUtil.show("请输入");
            return;
        } else {
            edit_key_word.setText(null);
        }
        // With nothing shown, the typed word alone becomes newInfo.
        if(TextUtils.isEmpty(strOld)){
            newInfo=strNew;
        }else{
            if (isAdd) {
                // Whole entries are compared ("|" on both sides), so a word found only inside a
                // longer stored entry is added.
                if(("|" + strOld + "|").contains("|" + strNew + "|")){
                    ToastUtil.show("已经包含");
                    return;
                }
                // Example: "a|b" plus "c" gives "a|b|c".
                newInfo = strOld + "|" + strNew;
            }else {
                if(strOld.contains(strNew)){
                    // A leading entry has no "|" before it: "a|b" minus "a" gives "b".
                    if (strOld.startsWith(strNew + "|")) {
                        newInfo = strOld.substring(strNew.length() + 1);
                    } else {
                        // Only the whole entry goes: "|a|" in "x|ab|a|", so "ab" is kept.
                        newInfo = (strOld + "|").replace("|" + strNew + "|", "|");
                        // Drops the "|" appended above: removing "a" from "x|a" goes "x|a|", then
                        // "x|", then "x".
                        newInfo = newInfo.substring(0, newInfo.length() - 1);
                    }
                }
            }
        }

        LogUtils.e(TAG,"dictionaryContent="+newInfo);
        // Sends the full new string rather than a change, so it replaces whatever type 40 held.
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(40, newInfo, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                showBadWords(dictionaryInfo);
                ToastUtil.show("更新成功");
            }

            @Override
            public void onGetDictinonaryError(String err) {
                ToastUtil.showError(err, "保存失败");
                // the entered word comes back, to be tried again
                edit_key_word.setText(strNew);
            }
        });

    }
}
