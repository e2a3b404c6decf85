/*
 * Immutable value for one local file: its path, display name, size kept as text, and a date and a
 * type value; getLongFileSize turns the size back into a number.
 */
package com.renledex.xunyuan.chat.chat.activity.files.file;

/**
 * 一个可发送的本地文件
 */
public class FileItem {

    private final String mFilePath;
    private final String mFileName;
    /**
     * Byte count as decimal text, for example "2048".
     */
    private final String mFileSize;
    private final String mDate;
    private final int mType;

    public FileItem(String filePath, String fileName, String size, String date, int type) {
        mFilePath = filePath;
        mFileName = fileName;
        mFileSize = size;
        mDate = date;
        mType = type;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getLongFileSize() {
        try {
            return Long.parseLong(mFileSize);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
