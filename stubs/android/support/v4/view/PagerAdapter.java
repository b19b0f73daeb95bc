/*
 * Stand-in for the Android support library (android.support.v4.view.PagerAdapter): supplies the
 * pages of a ViewPager. notifyDataSetChanged makes the pager ask getItemPosition for each page it
 * holds; a page answered POSITION_NONE is destroyed and made again.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        // Only the pager hears; the support library also notifies registered DataSetObservers.
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }
}
