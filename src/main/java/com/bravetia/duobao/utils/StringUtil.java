/*
 * Formats a countdown duration in milliseconds as display text.
 */
package com.bravetia.duobao.utils;

import java.util.Locale;

/**
 * 字符串格式化
 */
public class StringUtil {

    /**
     * 倒计时显示：分:秒:百分秒，有小时时前面加上小时，如 02:05:37、1:02:05:37
     */
    public static String formatMillis(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long h = millis / 3600000;
        long m = millis / 60000 % 60;
        long s = millis / 1000 % 60;
        // Example: 3,725,370 ms gives h=1, m=2, s=5, cs=37, so "1:02:05:37"; hours are not padded,
        // and negative input shows as 00:00:00.
        long cs = millis % 1000 / 10;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", m, s, cs);
        return h > 0 ? h + ":" + time : time;
    }
}
