/*
 * Lazily creates one shared converter whose pinyin4j format is set to lower case without tone
 * marks, and reuses it for every call.
 */
package com.renledex.xunyuan.chat.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into pinyin (lower case, no tones); other characters stay as they are.
 */
public class HanyuPinyin {
    private static HanyuPinyin mInstance;
    private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private HanyuPinyin() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized HanyuPinyin getInstance() {
        if (mInstance == null) {
            mInstance = new HanyuPinyin();
        }
        return mInstance;
    }

    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        // Each char is looked up on its own: a Chinese character adds its first pinyin reading and
        // anything else is appended unchanged, so "中a1" gives "zhonga1". str must not be null,
        // since str.length() is called on it.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
