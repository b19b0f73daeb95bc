/*
 * Starts an activity by class, optionally carrying a Bundle or a single name/value string extra.
 * Every overload goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package com.bravetia.duobao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * 界面跳转
 */
public class IntentUtil {

    /**
     * 跳转到对应的activity
     * @param cls 目标界面.class
     */
    public static void goToActivity(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * 跳转到对应的activity
     * @param bundle 跳转携带的信息
     */
    public static void goToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /**
     * 跳转到对应的activity，nv以字符串extra携带，为null时不带参数
     */
    public static void goToActivity(Context context, Class<?> cls, BasicNameValuePair nv) {
        Intent intent = new Intent(context, cls);
        if (nv != null) {
            // The pair's name becomes the extra key, so the target activity reads it back with
            // getStringExtra.
            intent.putExtra(nv.getName(), nv.getValue());
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // 非Activity的context（如广播、Application）需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
