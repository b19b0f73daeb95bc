/*
 * Checks whether a string is an 11-digit number that starts with 1 and has 3 to 9 as its second
 * digit.
 */
package com.bravetia.duobao.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class FormatUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        // A null string gives false.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
