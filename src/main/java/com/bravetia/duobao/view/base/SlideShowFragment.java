/*
 * Hosts a paging image slideshow that subclasses fill with views. onCreateView inflates the
 * layout, finds the pager, indicator bar and container by tag, wraps the shared viewList in an
 * adapter, attaches the touch listeners, then sets the adapter and indicator. A subclass adds
 * views through getViewList and then calls initSlideShow, which refreshes the adapter, caches the
 * page count and starts auto-play. Touching the pager pauses auto-play and lifting the finger
 * restarts it with the cached count.
 */
package com.bravetia.duobao.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.SlideshowPagerAdapter;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.listener.SlideshowPagerChangeListener;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.widget.SlideShowLayout;
import com.bravetia.duobao.widget.SlideShowViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用<b>滚动图片</b>的父类
 */
public class SlideShowFragment extends Fragment {
    //controller 动作

    protected ControllerAction action = new ControllerActionSample();

    private View slide_view;

    /**
     * Set in onAttach, which the Fragment lifecycle runs before onCreateView, so the view setup
     * below has a context to use.
     */
    protected Context context;


    //滚动图片
    private SlideShowLayout slideShowLayout;
    private SlideShowViewPager slideShowViewPager;
    private LinearLayout slideshowIndicatorBar;
    private SlideshowPagerAdapter slideshowAdapter;
    /**
     * Updated from viewList.size() only in initSlideShow; the touch listeners read it to restart
     * auto-play, so it stays 0 until initSlideShow has run.
     */
    private int pageCount;

    //pager view 集合
    private List<View> viewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: views must be found before listeners are attached, and
        // the adapter must exist before slideShow hands it to the pager.
        slide_view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        initSlideShowView();
        initSlideShowData();
        slideShowEventInit();
        slideShow();
        return slide_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 刷新页面与指示器，并开始自动播放
     */
    protected void initSlideShow() {
        // Call after filling viewList; notifying the adapter lets the pager see the new pages, and
        // pageCount is refreshed before the indicator and auto-play receive it. Example: three
        // views added gives pageCount 3, and play starts from page 0.
        slideshowAdapter.notifyDataSetChanged();
        pageCount = viewList.size();
        slideShowLayout.setSlideshowIndicator(pageCount, context);
        slideShowViewPager.setCurrentItem(0);
        slideShowViewPager.autoPlay(pageCount);
    }

    /**
     * 返回 pager view 集合
     *
     * @return pager view list
     */
    protected List<View> getViewList() {
        return viewList;
    }

    /**
     * 设置滚动图片容器高度
     *
     * @param viewHeight view height
     */
    protected void setSlideShowHeight(int viewHeight) {
        // The height first goes through DisplayUtil.dip2px with the attached context, while
        // setSlideShowHeightPx passes it unchanged; both keep the width at MATCH_PARENT.
        slideShowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, viewHeight)));
    }

    /**
     * 设置滚动图片容器高度 px
     *
     * @param viewHeight view height
     */
    protected void setSlideShowHeightPx(int viewHeight) {
        slideShowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
    }

    /**
     * 图片滚动初始化
     */
    private void slideShow() {
        slideShowViewPager.setAdapter(slideshowAdapter);
        // The indicator here reflects what viewList holds during onCreateView; initSlideShow sets
        // it again with the later count.
        slideShowLayout.setSlideshowIndicator(viewList.size(), context);
    }

    /**
     * view find
     */
    private void initSlideShowView() {
        // Views are looked up by tag, not id, so the layout's tags must match these strings or the
        // fields are null.
        slideShowLayout = (SlideShowLayout) slide_view.findViewWithTag("slideShowLayout");
        slideShowViewPager = (SlideShowViewPager) slide_view.findViewWithTag("slideShowPager");
        slideshowIndicatorBar = (LinearLayout) slide_view.findViewWithTag("slideshowIndicatorBar");
    }

    /**
     * data 初始化
     */
    private void initSlideShowData() {
        slideshowAdapter = new SlideshowPagerAdapter(viewList);
    }

    /**
     * 图片滚动控制基础事件
     */
    private void slideShowEventInit() {
        slideShowViewPager.addOnPageChangeListener(new SlideshowPagerChangeListener(slideshowIndicatorBar));
        slideShowViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE pause auto-play and UP resumes it with the cached pageCount;
                // returning false leaves the event to the pager so swiping still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        slideShowViewPager.stopAutoPlay();
                        break;
                    case MotionEvent.ACTION_UP:
                        slideShowViewPager.autoPlay(pageCount);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        slideShowViewPager.stopAutoPlay();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Only views already in viewList when onCreateView runs get these listeners; views added
        // later through getViewList do not.
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Page views consume their touches; when the pager takes over a drag the child
                    // receives ACTION_CANCEL, and that is where auto-play restarts.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        slideShowViewPager.autoPlay(pageCount);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        slideShowViewPager.stopAutoPlay();
                    }
                    return true;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 根据图片id获取图像view
     *
     * @param res_id resource id
     * @return imageview
     */
    private ImageView getImageView(int res_id) {
        ImageView image = new ImageView(context);
        image.setImageResource(res_id);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }
}
