/*
 * ListView for use inside a ScrollView. It measures itself as tall as all of its rows, so the
 * outer view does the scrolling.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：按全部行的高度测量，自身不再滚动
 */
public class ScrollVIewFitListVIew extends ListView {

    public ScrollVIewFitListVIew(Context context) {
        super(context);
    }

    public ScrollVIewFitListVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加最大尺寸时 ListView 会把所有行的高度加起来
        int fullHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }
}
