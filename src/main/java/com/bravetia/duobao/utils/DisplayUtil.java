/*
 * Converts dp to pixels using the display density, and pixels to sp using the font-scaled density.
 */
package com.bravetia.duobao.utils;

import android.content.Context;

/**
 * dp、sp与px的换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
        // 1.5 is 4.5 + 0.5, which gives 5 px.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
