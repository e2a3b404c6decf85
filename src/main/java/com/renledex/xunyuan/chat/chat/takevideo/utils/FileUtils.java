/*
 * Formats a byte count as a short size string, switching units in steps of 1024 and keeping one
 * decimal place above bytes.
 */
package com.renledex.xunyuan.chat.chat.takevideo.utils;

import java.util.Locale;

public class FileUtils {

    /** 字节数转成 "512B"、"1.5K"、"2.3M"、"1.1G" */
    public static String getFileSize(Number size) {
        double bytes = size.doubleValue();
        // For example 1023 gives "1023B", 1536 gives "1.5K" and 5242880 gives "5.0M"; Locale.US
        // keeps the decimal separator a dot on every device locale.
        if (bytes < 1024) {
            return (long) bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / 1024 / 1024);
        }
        return String.format(Locale.US, "%.1fG", bytes / 1024 / 1024 / 1024);
    }
}
