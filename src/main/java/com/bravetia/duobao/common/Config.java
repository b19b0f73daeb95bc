/*
 * Holds app-wide settings as static fields: service base addresses, external-storage paths for the
 * cache and preloaded data, third-party app ids, a UI colour, timing values and feature flags.
 * Most fields are not final, so they can be reassigned at run time. cache_path and predata_path
 * are worked out once, when the class loads.
 */
package com.bravetia.duobao.common;

import android.os.Environment;

public class Config {
    public static String base_url = "https://service.lottery-app.example";
    public static String base_remote_url = "https://remote.lottery-app.example";
    public static String system1_url = "https://system1.shop.example";
    public static String system2_url = "https://system2.shop.example";
    public static String alipay_transfer_url = "http://m.pay-portal.example/page/pay/pay.html";
    /**
     * Both paths sit on external storage; App.onCreate creates them and derives its cache
     * subfolders from cache_path.
     */
    public static String cache_path = Environment.getExternalStorageDirectory() + "/duobao_cache";
    public static String predata_path = Environment.getExternalStorageDirectory() + "/Android/com.duobao.predata";

    /**
     * ARGB value whose alpha byte 0xff makes the colour fully opaque.
     */
    public static int ACTION_BAR_COLOR = 0xffdb3652;

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Has no initial value and stays null until assigned elsewhere.
     */
    public static String WX_APP_ID_PAY;
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String SHARESDK_KEY = "YOUR_SHARESDK_KEY";

    public static int SLIDESHOW_SWITCH_SPEED = 3800;

    public static boolean isCanLog = false;

    /**
     * Meta-data key that App.onCreate reads for the default channel.
     */
    public static String channel_name = "UMENG_CHANNEL";

    public static boolean isCanShowNewGoods = false;

    public static int CONNECT_TIMEOUT = 18000;

}
