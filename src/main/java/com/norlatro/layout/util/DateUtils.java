/*
 * Converts between date strings, Date objects and timestamps, and measures text length. The format
 * methods take seconds since the epoch and multiply by 1000, while parseDateToMillis returns
 * milliseconds, so its result must be divided by 1000 before it goes back in. getCharLength relies
 * on isLetter, and ValidateUtils uses it to limit text length.
 */
package com.norlatro.layout.util;

import android.annotation.SuppressLint;

import com.ylwl.fixpatch.AntilazyLoad;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public DateUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 将yyyy-MM-dd格式的字符串转换成日期
     */
    public static Date parseDate(String time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            // An unparsable string is only printed, and null is returned.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间转换成毫秒
     */
    public static long parseDateToMillis(String time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        try {
            Date date = dateFormat.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A bad string falls back to the current time, so callers cannot tell a failure from
            // today.
            millis = System.currentTimeMillis();
        }

        return millis;
    }


    /**
     * 计算字符长度，非ASCII字符按2计
     */
    public static int getCharLength(String value) {
        int valueLength = 0;
        if (value == null) return valueLength;

        char[] charArr = value.toCharArray();
        int lenAfter = 0;
        // Each char counts 1, plus 1 more when isLetter says it is not ASCII: "ab中" gives 1 + 1 +
        // 2 = 4.
        for (char c : charArr) {
            lenAfter++;
            if (!isLetter(c)) {
                lenAfter++;
            }
        }
        valueLength = lenAfter;
        return valueLength;
    }

    // 区分数字和double型
    public static String formatNumber(double number) {
        // Whole values print with no decimal point: 3.0 gives "3" and 3.5 gives "3.5".
        if (Math.ceil(number) == number) {
            return ((int) number) + "";
        } else {
            return String.valueOf(number);
        }
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        if (date != null) {

            if (pattern == null) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            return dateFormat.format(date);
        }
        return "";
    }


    /**
     * 格式化时间（输出 yyyy-MM-dd 格式）
     */
    public static String formatDay(long value) {
        // The value is in seconds: 86400 becomes 86,400,000 ms, one day after the epoch, shown in
        // the default time zone.
        Date date = new Date(value * 1000);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 格式化时间（输出到分钟， yyyy.MM.dd HH:mm 格式）
     */
    public static String formatMinute(long value) {
        Date date = new Date(value * 1000);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 随机生成一个单个大写或者小写的字母。
     */
    public static char randomLetter() {
        int check = (int) (Math.random() * 2);
        switch (check) {
            case 0:
                // Math.random() is below 1, so this gives 65 to 90, 'A' to 'Z', and the next case
                // gives 97 to 122, 'a' to 'z'. check is only 0 or 1, so the default is never
                // reached.
                return (char) (Math.random() * 26 + 65);
            case 1:
                return (char) (Math.random() * 26 + 97);
            default:
                return 0;
        }
    }


    /**
     * 格式化时间
     */
    public static String formatDateTime(long value) {
        Date date = new Date(value * 1000);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 根据字符的编码值判断是否是ASCII字符。
     */
    public static boolean isLetter(char c) {
        int k = 0x80;
        // Division by 0x80 is zero only for codes 0 to 127, so this tests for ASCII, not for
        // letters: '5' returns true.
        return c / k == 0;
    }
}
