/*
 * Keeps ForceUpdateManager's behavior unchanged and only adds a static lookup of the installed
 * app's versionName.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * 版本更新：对话框、下载和安装与 ForceUpdateManager 相同（json 的 isForce 为 false 时
 * 可以"以后再说"），另外提供当前安装的版本号。
 */
public class UpdateManager extends ForceUpdateManager {

    public UpdateManager(Context context, JSONObject json) {
        super(context, json);
    }

    /**
     * 当前安装的版本名（versionName），取不到时返回""
     */
    public static String getVersionName(Context context) {
        try {
            // Both a NameNotFoundException and a null versionName map to "", so callers never
            // receive null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
