/*
 * Holds one read_text row as ReadTextModel reads it back, for display in a BaseQuickAdapter list.
 */
package com.renledex.xunyuan.database.readtext;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 描述: 一条朗读过的文本
 */
public class ReadTextInfo implements MultiItemEntity {

    private int readTextType;
    private String readTextTitle;
    private String readTextContent;
    private int visitTimes;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() at the last save.
     */
    private long readTextUpdateDate;

    public ReadTextInfo(int readTextType, String readTextTitle, String readTextContent, int visitTimes, long readTextUpdateDate) {
        this.readTextType = readTextType;
        this.readTextTitle = readTextTitle;
        this.readTextContent = readTextContent;
        this.visitTimes = visitTimes;
        this.readTextUpdateDate = readTextUpdateDate;
    }

    @Override
    public int getItemType() {
        // Every item reports the same view type 0, so all items fall into one view type in a
        // multi-type adapter.
        return 0;
    }

    public int getReadTextType() {
        return readTextType;
    }

    public String getReadTextContent() {
        return readTextContent;
    }

    public int getVisitTimes() {
        return visitTimes;
    }

    public long getReadTextUpdateDate() {
        return readTextUpdateDate;
    }
}
