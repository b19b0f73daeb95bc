/*
 * Supplies a ViewPager with pages taken straight from a caller-owned list of ready-made views. The
 * page at each index is the list element there; it is added to the pager container on
 * instantiation and removed on destroy. Every page is reported as changed, so notifyDataSetChanged
 * rebuilds all of them.
 */
package com.bravetia.duobao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 滚动图片的 PagerAdapter；持有调用方的 view 列表本身，列表改动后 notifyDataSetChanged 即可刷新
 */
public class SlideshowPagerAdapter extends PagerAdapter {

    /**
     * Held by reference and not copied here, so edits the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<View> viewList;

    public SlideshowPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the views themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // 页面可能仍挂在旧位置上（刷新时），先取下再加入
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面会被整体替换，全部重建
        return POSITION_NONE;
    }
}
