/*
 * Reads device and subscriber identifiers through a TelephonyManager fetched once from
 * App.appContext when the class loads, plus Build fields and the Wi-Fi MAC address. Only
 * getDeviceId catches exceptions, returning null when the lookup throws, for example a
 * SecurityException without phone-state permission; the other telephony getters pass such
 * exceptions to the caller.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bravetia.duobao.common.App;

public class UserInfoUtil {
    /**
     * Set during class initialization, so App.appContext must already be set before any member of
     * this class is first used.
     */
    public static TelephonyManager mTm = (TelephonyManager)App.appContext.getSystemService(Context.TELEPHONY_SERVICE);

    public static String getDeviceId(){
        String device_id = null;
        try{
            device_id = mTm.getDeviceId();
        }catch (Exception ex){

        }

        return device_id;
    }

    /*
     * 获取locatePhoneNo
     */
    public static String getNumber(){
        return mTm.getLine1Number();
    }
    /*
     * 获取IMEI号，IMEI是唯一的设备ID
     */
    public static String getIMEI(){
        return mTm.getDeviceId();
    }
    /*
     * 获取IESI号，唯一的用户ID;
     */
    public static String getIESI(){
        return mTm.getSubscriberId();
    }
    /*
     *获取手机品牌
     */
    public static String getBRAND(){
        return Build.BRAND;//手机品牌
    }
    /*
     * 获取手机型号
     */
    public static  String getMODEL(){
        return Build.MODEL; // 手机型号
    }
    /*
     * 获取系统版本
     */
    public static String getVersion(){
        // Prefixes the release string, so a release of "9" yields "android 9".
        return "android " + Build.VERSION.RELEASE;
    }

    /*
    * 获取手机MAC地址
    * */
    public static String getMacAddress(){
        WifiManager wifiManager = (WifiManager) App.appContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }
}
