/*
 * Answers two device questions from platform data: whether the OS is API 19 or newer, and whether
 * the system configuration asks for an on-screen navigation bar.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * 系统版本与设备判断
 */
public class OSUtil {

    /**
     * 是否为4.4（API 19）及以上
     */
    public static boolean isMoreThanV19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否有虚拟导航栏（虚拟按键）
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the framework has no such resource, and that case counts as
        // no navigation bar.
        return id > 0 && res.getBoolean(id);
    }
}
