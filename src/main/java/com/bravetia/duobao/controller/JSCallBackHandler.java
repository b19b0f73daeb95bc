/*
 * Stores the given Context and casts it to Activity, so constructing one with a non-Activity
 * Context throws ClassCastException.
 */
package com.bravetia.duobao.controller;

import android.app.Activity;
import android.content.Context;

/**
 * JS调用的回调
 */
public abstract class JSCallBackHandler {
    private Context mContext;
    Activity activity;
    public JSCallBackHandler(Context ctx) {
        this.mContext = ctx;
        activity = (Activity) ctx;
    }
}
