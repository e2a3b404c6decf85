/*
 * Entry point for saving read-aloud history: empty or null text is dropped, and all other text
 * goes to the read_text table through DBAllManager's ReadTextModel.
 */
package com.renledex.xunyuan.database;

import android.text.TextUtils;

import com.renledex.xunyuan.util.LogUtils;

/**
 * 描述: 朗读文本的历史记录（type 4 微信复制，2048 报时）
 */
public class DBReadTextManager {
    private static final String TAG = "DBReadTextManager";
    private static DBReadTextManager mInstance;

    public static DBReadTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new DBReadTextManager();
        }
        return mInstance;
    }

    /**
     * 保存到历史：同类型同内容的记录朗读次数加一并更新时间，否则新增一条
     */
    public void saveTextToDBHistory(int type, String title, String text) {
        // ReadTextModel binds content as a rawQuery argument, and Android rejects a null bind
        // argument, so this check must come first.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LogUtils.d(TAG, "saveTextToDBHistory() type=" + type);
        DBAllManager.getInstance().getReadTextModel().saveReadText(type, title, text);
    }
}
