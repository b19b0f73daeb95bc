/*
 * Builds a slideshow widget: a SlideShowViewPager fills the whole frame, and a horizontal bar of
 * indicator dots is laid over its bottom edge. Both children are created and added in the
 * constructor, so they exist before any caller uses the layout. Callers then use
 * setSlideshowIndicator to fill the bar with one dot per page, with the first dot shown as
 * focused.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.DisplayUtil;

public class SlideShowLayout extends FrameLayout {

    private SlideShowViewPager slideShowViewPager;
    private LinearLayout slideshowIndicatorBar;

    public SlideShowLayout(Context context) {
        this(context, null);
    }

    public SlideShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setTag("slideShowLayout");

        slideShowViewPager = new SlideShowViewPager(context, attrs);
        slideShowViewPager.setTag("slideShowPager");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        slideShowViewPager.setLayoutParams(layoutParams);
        // The pager is added before the indicator bar, and FrameLayout draws children in the order
        // they were added, so the bar is drawn on top of the pages.
        this.addView(slideShowViewPager);

        //以下设置Indicator
        slideshowIndicatorBar = new LinearLayout(context, attrs);
        slideshowIndicatorBar.setTag("slideshowIndicatorBar");
        // The bar is 10dp tall, converted to pixels with the screen density, so at density 2.0 it
        // is 20px; the int cast drops any fraction.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics())
        );
        // Bottom gravity pins the bar to the lower edge of the pager rather than the top.
        layoutParams2.gravity = Gravity.BOTTOM;
        slideshowIndicatorBar.setLayoutParams(layoutParams2);
        slideshowIndicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        slideshowIndicatorBar.setGravity(Gravity.CENTER_HORIZONTAL);

        this.addView(slideshowIndicatorBar);
    }

    public void setSlideshowIndicator(int indicatorCount, Context context){
        // Clearing the bar first means that calling this method again replaces the dots instead of
        // adding more.
        slideshowIndicatorBar.removeAllViews();

        final int viewCount = slideShowViewPager.getViewCount();


        // One LayoutParams object is shared by all dots, so each dot is a 6dp square with a 3dp
        // left gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 6), DisplayUtil.dip2px(context, 6));
        lp.leftMargin = DisplayUtil.dip2px(context, 3);

        for (int i = 0; i < indicatorCount; i++) {
            ImageView image = new ImageView(context);
            // Only index 0 starts focused; if indicatorCount is zero or negative, the loop adds no
            // dots.
            if (i == 0) {
                image.setImageResource(R.drawable.dot_focus);
            } else {
                image.setImageResource(R.drawable.dot_blur);
            }
            slideshowIndicatorBar.addView(image, lp);
        }
    }
}
