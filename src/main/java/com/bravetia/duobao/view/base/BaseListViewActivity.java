/*
 * Provides an abstract list screen that adds a pull-to-refresh list layout to the base container
 * and a load-more footer to its ListView. A scroll listener watches for the list coming to rest
 * with its last row visible; it then shows the footer and, in automatic mode, calls the subclass's
 * onLoadMore, while in click mode the footer button triggers onLoadMore instead. The
 * isListenerValid flag gates this: showReloading and showReachBottomTips clear it and their hide
 * counterparts set it again. Subclasses implement onLoadMore and onRefresh and switch the progress
 * and footer states around their loads.
 */
package com.bravetia.duobao.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.widget.PullDownScrollView;

public abstract class BaseListViewActivity extends BaseActivity implements PullDownScrollView.RefreshListener {


    protected LinearLayout base_listview_parent;
    private LinearLayout listview_loadmore_parent;

    private LinearLayout listview_loadmore;


    //加载框
    private LinearLayout load_progress;
    //刷新控件
    protected PullDownScrollView pulldown_reflesh_view;
    //自动加载
    private LinearLayout auto_loadmore;
    //点击加载
    private LinearLayout click_loadmore;
    //点击按钮
    private Button click_loadmore_btn;

    private ProgressBar listview_reloding;


    protected FrameLayout base_listview_parent_framelayout;

    private TextView reach_bottom_tips;

    private Handler scrollChangeHandler;

    private boolean isScrollMoveListenerUnlock = true;
    /**
     * True shows the spinner row in the footer and loads as soon as the bottom is reached; false
     * shows the click-to-load button instead.
     */
    private boolean isAutoLoadMore = true;
    /**
     * While false, reaching the bottom neither shows the footer nor calls onLoadMore.
     */
    private boolean isListenerValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and appended to base_view below the title bar that
        // super.onCreate set up.
        base_listview_parent = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base_listview, null);
        addContentView(base_listview_parent);
        // Order matters: init finds load_progress and the list through the activity, which only
        // works once the previous line has attached the layout, and it inflates the footer that
        // addFooterView below needs.
        init();
        startPullDownReflesh();
        // Then setAutoLoadMore and hideLoadMore start the footer in automatic mode with its row
        // INVISIBLE, which keeps its height.
        getListView().addFooterView(listview_loadmore_parent);
        setAutoLoadMore(true);
        hideLoadMore();
    }

    private void init() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // getCount includes the footer: with 20 data rows and one footer it is 21, so
                    // the check passes once position 20, the footer itself, is the last visible.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1))
                    {
                        if (isListenerValid)
                        {
                            showLoadMore();
                            // In click mode only the footer is shown here; the button handler
                            // below calls onLoadMore.
                            if (isAutoLoadMore)
                            {
                                onLoadMore();
                            }
                        }
                        else
                        {
                            if (listview_reloding.getVisibility() == View.GONE)
                            {

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        base_listview_parent_framelayout = (FrameLayout) base_listview_parent.findViewById(R.id.base_listview_parent_framelayout);
        // Looked up on the activity rather than base_listview_parent, so the list layout must
        // already be attached.
        load_progress = (LinearLayout) findViewById(R.id.load_progress);

        // The footer views below all come from this one inflated layout and are reused for the
        // screen's lifetime.
        listview_loadmore_parent = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_bottom_loadmore_footer, null);
        listview_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.listview_loadmore);
        listview_reloding = (ProgressBar) listview_loadmore_parent.findViewById(R.id.reloding);
        auto_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.auto_loadmore);
        click_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.click_loadmore);
        click_loadmore_btn = (Button) listview_loadmore_parent.findViewById(R.id.click_loadmore_btn);
        click_loadmore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the footer to the spinner row before the subclass starts loading; the
                // subclass calls hideLoadingState or hideLoadMore to bring the button back.
                showLoadingState();
                onLoadMore();
            }
        });
        reach_bottom_tips = (TextView) listview_loadmore_parent.findViewById(R.id.reach_bottom_tips);
    }

    private void startPullDownReflesh() {
        pulldown_reflesh_view = (PullDownScrollView) findViewById(R.id.refresh_root);
        // This activity is the refresh listener, so a pull reaches the subclass's onRefresh.
        pulldown_reflesh_view.setPullDownElastic(new PullDownElasticImp(this));
        pulldown_reflesh_view.setRefreshListener(this);
    }

    /**
     * While the reload spinner shows, bottom-of-list loading stays suppressed until hideReloading
     * runs.
     */
    protected void showReloading() {
        listview_reloding.setVisibility(View.VISIBLE);
        isListenerValid = false;
    }

    protected void hideReloading() {
        listview_reloding.setVisibility(View.GONE);
        isListenerValid = true;
    }

    public abstract void onLoadMore();

    /**
     * Switching mode only swaps which footer row is visible; listview_loadmore's own visibility is
     * left as it was.
     */
    protected void setAutoLoadMore(boolean isAutoLoadMore) {
        this.isAutoLoadMore = isAutoLoadMore;
        if (isAutoLoadMore)
        {
            auto_loadmore.setVisibility(View.VISIBLE);
            click_loadmore.setVisibility(View.GONE);
        }
        else
        {
            auto_loadmore.setVisibility(View.GONE);
            click_loadmore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the same row visibility as automatic mode; in click mode it shows progress after the
     * button is tapped.
     */
    protected void showLoadingState() {
        auto_loadmore.setVisibility(View.VISIBLE);
        click_loadmore.setVisibility(View.GONE);
    }

    protected void hideLoadingState() {
        auto_loadmore.setVisibility(View.GONE);
        click_loadmore.setVisibility(View.VISIBLE);
    }

    /**
     * These two methods swap between the full-screen progress and the refreshable list.
     */
    protected void hideLoadProgress() {
        load_progress.setVisibility(View.GONE);
        pulldown_reflesh_view.setVisibility(View.VISIBLE);
    }

    protected void showLoadProgress() {
        load_progress.setVisibility(View.VISIBLE);
        pulldown_reflesh_view.setVisibility(View.GONE);
    }

    /**
     * In automatic mode the whole footer turns INVISIBLE but keeps its height; in click mode it
     * stays visible and reverts to the button.
     */
    protected void hideLoadMore() {
        if (isAutoLoadMore)
        {
            listview_loadmore.setVisibility(View.INVISIBLE);
        }
        else
        {
            hideLoadingState();
        }
    }

    protected void showLoadMore() {
        listview_loadmore.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the end-of-list tip also stops further bottom loads until hideReachBottomTips runs.
     */
    protected void showReachBottomTips() {
        reach_bottom_tips.setVisibility(View.VISIBLE);
        isListenerValid = false;
    }

    protected void hideReachBottomTips() {
        reach_bottom_tips.setVisibility(View.GONE);
        isListenerValid = true;
    }

    @Override
    public abstract void onRefresh(PullDownScrollView refresh_view);

    protected ListView getListView() {
        // Looked up on every call and set non-focusable each time; before the list layout is
        // attached findViewById returns null and setFocusable throws.
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setFocusable(false);
        return listView;
    }


}
