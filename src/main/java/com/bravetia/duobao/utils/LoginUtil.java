/*
 * Manages the saved login. checkExpired decides whether a stored expiry still lies ahead.
 * loginStay uses it to start at most one automatic login at a time through App.action.
 * clearUserInfo wipes both preference stores and resets the in-memory user. A static flag blocks
 * overlapping auto-logins and is cleared in onFinish, and the remaining methods check whether the
 * WeChat or QQ clients are installed.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.model.UserBo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录状态：登录口令有效期判断、登陆留身（自动登录）、清除登录信息、第三方客户端检测
 */
public class LoginUtil {

    /**
     * 自动登录请求进行中，避免多处同时调用时重复登录
     */
    private static boolean isLoginStaying = false;

    /**
     * 登录口令是否未过期。expired_time 为 "yyyy-MM-dd HH:mm:ss" 或时间戳（毫秒，或10位的秒）；
     * 为空或无法识别时视为已过期
     * @return true 未过期
     */
    public static boolean checkExpired(String expiredTime) {
        // A blank value counts as expired, so no auto-login happens without a stored time.
        if (expiredTime == null || expiredTime.trim().length() == 0) {
            return false;
        }
        String time = expiredTime.trim();
        long expired;
        try {
            if (time.matches("\\d+")) {
                expired = Long.parseLong(time);
                // Values below 10^11 are taken as seconds and multiplied by 1000; for example,
                // 1500000000 becomes 1500000000000. A 13-digit millisecond value is already above
                // the cutoff.
                if (expired < 100000000000L) {
                    expired *= 1000;
                }
            } else {
                // The string is parsed in the device's default time zone; SimpleDateFormat is
                // lenient by default, so out-of-range fields roll over instead of failing.
                expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            }
        } catch (NumberFormatException | ParseException e) {
            Logger.e("LoginUtil", "无法识别的过期时间：" + expiredTime);
            return false;
        }
        // The expiry must be strictly later than now; a value equal to now counts as expired.
        return expired > System.currentTimeMillis();
    }

    /**
     * 登陆留身和自动登录：未登录且本地登录口令未过期时，用它自动登录
     */
    public static void loginStay(Context context) {
        // Returns early when already logged in, or while an earlier auto-login has not finished.
        if (App.isLogined || isLoginStaying) {
            return;
        }
        if (!checkExpired(App.loginPreferences.getString(App.expired_time_key, null))) {
            return;
        }
        // The flag is set before the request and cleared only in onFinish, so the callback must
        // reach onFinish or every later call is skipped.
        isLoginStaying = true;
        App.action.autoLogin(context, new CallbackHandlerSample(context) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
            }

            @Override
            public void onFailure() {
                // 服务器判定登录口令失效：清除，之后不再用它自动登录
                clearUserInfo();
                // The superclass failure handling still runs after the stored login is cleared.
                super.onFailure();
            }

            @Override
            public void onFinish() {
                isLoginStaying = false;
            }
        });
    }

    /**
     * 清除本地保存的登录信息和用户信息
     */
    public static void clearUserInfo() {
        App.loginPrefEditor.clear();
        // commit writes synchronously, so the cleared preferences are on disk before the next
        // step.
        App.loginPrefEditor.commit();
        App.userPrefEditor.clear();
        App.userPrefEditor.commit();
        App.isLogined = false;
        // App.user is reset to an empty UserBo, not to null.
        App.user = new UserBo();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return PayUtil.isWXAppInstalled(context);
    }

    /**
     * 是否安装了手机QQ（含QQ轻聊版）
     */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.qqlite");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
