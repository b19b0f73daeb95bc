/*
 * Answers two yes/no questions through the WeChat SDK: whether the app is installed and whether it
 * supports the SDK API, each from a fresh IWXAPI created with a null app id.
 */
package com.bravetia.duobao.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayUtil {
    public static boolean isWXAppInstalled(Context context){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        return msgApi.isWXAppInstalled();
    }

    public static boolean isWXSupported(Context context){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        return msgApi.isWXAppSupportAPI();
    }
}
