/*
 * Vertical LinearLayout that turns a downward drag into a pull-to-refresh gesture by scrolling
 * itself to negative y, which reveals the header placed above its top edge. The header moves
 * through the PullDownElastic states DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING.
 * Once REFRESHING starts, touch handling is off until the owner calls finishRefresh. A header must
 * be set first, because every touch path checks for it and does nothing without one.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravetia.duobao.interfaces.PullDownElastic;

/**
 * 下拉刷新容器：头部作为第一个子 view 藏在顶部之上；内容已到顶时下拉露出头部，
 * 拉过头部高度后松开即进入刷新并回调 RefreshListener，finishRefresh 收起头部
 */
public class PullDownScrollView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    private PullDownElastic elastic;
    private RefreshListener refreshListener;
    /**
     * Stays REFRESHING from the release that starts a refresh until finishRefresh resets it.
     */
    private int state = PullDownElastic.DONE;
    private int elasticHeight;
    private float downY;
    /**
     * A drag must go further down than this before it is intercepted, so taps and small jitters
     * still reach the children.
     */
    private final int touchSlop;

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullDownElastic(PullDownElastic elastic) {
        // The old header is removed first, so only one header ever sits at index 0.
        if (this.elastic != null) {
            removeView(this.elastic.getElasticLayout());
        }
        this.elastic = elastic;
        elasticHeight = elastic.getElasticHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, elasticHeight);
        // A negative top margin equal to the header's height hides it just above the visible area.
        // Scrolling to -elasticHeight shows it in full.
        lp.topMargin = -elasticHeight;
        addView(elastic.getElasticLayout(), 0, lp);
        elastic.changeElasticState(PullDownElastic.DONE, false);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新结束：收起头部，text 为最后更新提示（空则不显示）
     */
    public void finishRefresh(String text) {
        state = PullDownElastic.DONE;
        if (elastic != null) {
            elastic.setLastUpdateText(text);
            elastic.showLastUpdate(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            elastic.changeElasticState(PullDownElastic.DONE, false);
        }
        // Scrolling back to 0 hides the header again.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, nothing is intercepted, so the content still scrolls and takes
        // clicks.
        if (elastic == null || state == PullDownElastic.REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because, once a child consumes the down event,
                // this view only sees the gesture from the intercepted move onward.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 向下拉且内容已在顶部时由本控件接管
                return ev.getY() - downY > touchSlop && isContentAtTop();
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (elastic == null || state == PullDownElastic.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离减半作为阻尼
                int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
                scrollTo(0, -distance);
                // Example with a 100 px header: a 240 px drag gives a distance of 120 and switches
                // to RELEASE_To_REFRESH, while a 150 px drag gives 75 and stays in pulling. The
                // header is told only when the state actually changes, not on every move.
                if (distance >= elasticHeight) {
                    if (state != PullDownElastic.RELEASE_To_REFRESH) {
                        state = PullDownElastic.RELEASE_To_REFRESH;
                        elastic.changeElasticState(state, false);
                    }
                } else if (distance > 0 && state != PullDownElastic.PULL_To_REFRESH) {
                    // isBack is true when the finger goes back up past the threshold, so the
                    // header can show the reverse transition.
                    boolean isBack = state == PullDownElastic.RELEASE_To_REFRESH;
                    state = PullDownElastic.PULL_To_REFRESH;
                    elastic.changeElasticState(state, isBack);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel counts as a release, so a cancelled gesture past the threshold still starts
            // a refresh.
            case MotionEvent.ACTION_CANCEL:
                // Past the threshold, the header stays fully shown while the listener runs.
                // Otherwise it slides away and the state returns to DONE.
                if (state == PullDownElastic.RELEASE_To_REFRESH) {
                    state = PullDownElastic.REFRESHING;
                    scrollTo(0, -elasticHeight);
                    elastic.changeElasticState(state, false);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    state = PullDownElastic.DONE;
                    scrollTo(0, 0);
                    elastic.changeElasticState(state, false);
                }
                return true;
            default:
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
        }
    }

    /** 除头部外的内容（及其内部可滚动的 view）都已滚到顶部 */
    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header itself is skipped, since it never scrolls.
            if (child != elastic.getElasticLayout() && canScrollUp(child)) {
                return false;
            }
        }
        return true;
    }

    private static boolean canScrollUp(View view) {
        // Hidden or gone views cannot block the pull.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        // The check walks down into nested groups, so a scrollable list deep inside the content
        // that is not at its top blocks the pull.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
