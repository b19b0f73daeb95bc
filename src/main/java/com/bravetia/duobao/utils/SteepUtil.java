/*
 * On Android 4.4 and later, makes steep_view visible and, when OSUtil reports no navigation bar,
 * turns on translucent status and navigation bars; below 4.4 steep_view is hidden and the window
 * flags are left unchanged.
 */
package com.bravetia.duobao.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class SteepUtil {
    public static void setSteep(Activity context, View steep_view){
        steep_view.setVisibility(View.VISIBLE);
        //虚拟键盘是否存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于4.4（含4.4）
            boolean hasNavigationBar = OSUtil.checkDeviceHasNavigationBar(context);
            // A device with a navigation bar keeps steep_view visible but gets no translucent
            // flags.
            if(!hasNavigationBar){
                //虚拟键盘不存在，沉浸模式
                steep_view.setVisibility(View.VISIBLE);
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }else {
            //其它情况
            steep_view.setVisibility(View.GONE);
        }
    }
}
