package com.renledex.xunyuan.util;

import android.text.TextUtils;

import com.renledex.xunyuan.bean.UserInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * Text rules and formats: phone numbers, passwords, times, ages and user labels.
 */
public class CMStringFormat {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mainland China mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isChinaPhoneNo(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** A password of 6 to 18 characters holding both letters and digits, and nothing else. */
    public static boolean isCorrectPWD(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,18}");
    }

    /** A length in milliseconds as mm:ss. */
    public static String getVoiceSignTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whole years from the birthday (milliseconds) to today. */
    public static int getBirthdayAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The phone with its middle four digits hidden, e.g. 138****0001. */
    public static String getPhonePointToShow(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Whether the user has set sex, birthday, location, job and education. */
    public static boolean isSetAllLebels(UserInfo userInfo) {
        return userInfo != null && userInfo.getUserSex() > 0 && userInfo.getUserBirthday() > 0
                && !TextUtils.isEmpty(userInfo.getUserLocation()) && !TextUtils.isEmpty(userInfo.getUserMyJob())
                && !TextUtils.isEmpty(userInfo.getUserMyEducational());
    }

    /** The user's labels in one line: age, location, job, education; empty if none is set. */
    public static String getUserLabels(UserInfo userInfo) {
        StringBuilder labels = new StringBuilder();
        if (userInfo == null) {
            return "";
        }
        if (userInfo.getUserBirthday() > 0) {
            appendLabel(labels, getBirthdayAge(userInfo.getUserBirthday()) + "岁");
        }
        appendLabel(labels, userInfo.getUserLocation());
        appendLabel(labels, userInfo.getUserMyJob());
        appendLabel(labels, userInfo.getUserMyEducational());
        return labels.toString();
    }

    /** A date (milliseconds) as yyyy-MM-dd HH:mm. */
    public static String getLangTime(long date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(date));
    }

    /** A music length in seconds as mm:ss. */
    public static String getMusicTimeLength(int seconds) {
        return getVoiceSignTime(seconds * 1000L);
    }

    private static void appendLabel(StringBuilder labels, String label) {
        if (!TextUtils.isEmpty(label)) {
            if (labels.length() > 0) {
                labels.append(" | ");
            }
            labels.append(label);
        }
    }
}
