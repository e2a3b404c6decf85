package com.renledex.xunyuan.bean;

/**
 * One dictionary entry of the server (type 34 app update notice, 40 banned words).
 */
public class DictionaryInfo {
    private int dictionaryId;
    private int dictionaryType;
    private String dictionaryContent;

    public String getDictionaryContent() {
        return dictionaryContent;
    }
}
