/*
 * Keeps a row of dot indicators in step with a ViewPager. When a page is selected, every dot is
 * reset to the blurred image and the dot at that page's index gets the focused image.
 */
package com.bravetia.duobao.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;

/**
 * ViewPager切换时分页点也跟着切换
 */
public class SlideshowPagerChangeListener implements ViewPager.OnPageChangeListener {
    private LinearLayout slideshowIndicatorBar;

    public SlideshowPagerChangeListener(LinearLayout slideshowIndicatorBar) {
        this.slideshowIndicatorBar = slideshowIndicatorBar;
    }

    @Override
    public void onPageSelected(int position) {
        // Every child of the bar must be an ImageView, and position must be below the child count,
        // with one dot per page.
        int n = slideshowIndicatorBar.getChildCount();
        // The focused dot is set again on each pass, so it ends up focused as long as at least one
        // dot exists.
        for (int i = 0; i < n; i++) {
            ((ImageView) slideshowIndicatorBar.getChildAt(i)).setImageResource(R.drawable.dot_blur);
            ((ImageView) slideshowIndicatorBar.getChildAt(position)).setImageResource(R.drawable.dot_focus);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
