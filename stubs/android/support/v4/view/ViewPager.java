/*
 * Stand-in for the Android support library (android.support.v4.view.ViewPager). Pages from a
 * PagerAdapter sit side by side, one page wide each; the pager keeps the current page and
 * offscreenPageLimit pages on each side made (once it is attached to a window, as the real one
 * does), pages with a horizontal swipe or setCurrentItem, and tells its OnPageChangeListeners.
 */
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Unlike the support library's pager, this one saves no instance state, so the current page is not
 * restored after recreation. It also has no page margins, decor views, arrow-key paging or
 * accessibility actions.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private ValueAnimator mSettle;

    private final int mTouchSlop;
    private final int mMinFling;
    private VelocityTracker mVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViewPager = null;
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** Scrolls smoothly once the pager has been laid out, as the real one does. */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    private void setCurrentItemInternal(int item, boolean smooth, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            populate();
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean selected = mCurItem != item;
        mCurItem = item;
        populate();
        if (selected) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                l.onPageSelected(item);
            }
        }
        scrollToItem(item, smooth);
    }

    /** Makes the pages in range of the current one, destroys the others, marks the primary page. */
    void populate() {
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        // The count is read fresh here. The support library throws an IllegalStateException when
        // getCount differs from the count seen at the last notifyDataSetChanged.
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            if (ii.position < first || ii.position > last) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        if (mCurItem <= last) {
            addItem(mCurItem);
        }
        for (int i = mCurItem - 1; i >= first; i--) {
            addItem(i);
        }
        for (int i = mCurItem + 1; i <= last; i++) {
            addItem(i);
        }
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo a, ItemInfo b) {
                return a.position - b.position;
            }
        });
        ItemInfo cur = infoFor(mCurItem);
        if (cur != null) {
            mAdapter.setPrimaryItem(this, mCurItem, cur.object);
        }
        mAdapter.finishUpdate(this);
    }

    private void addItem(int position) {
        if (infoFor(position) == null) {
            mItems.add(new ItemInfo(mAdapter.instantiateItem(this, position), position));
        }
    }

    private ItemInfo infoFor(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /** Called by the adapter's notifyDataSetChanged. */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCur = mCurItem;
        boolean updating = false;
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            int pos = mAdapter.getItemPosition(ii.object);
            if (pos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (!updating) {
                mAdapter.startUpdate(this);
                updating = true;
            }
            if (pos == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
                if (ii.position == mCurItem) {
                    newCur = Math.max(0, Math.min(mCurItem, count - 1));
                }
            } else {
                if (ii.position == mCurItem) {
                    newCur = pos;
                }
                ii.position = pos;
            }
        }
        if (updating) {
            mAdapter.finishUpdate(this);
        }
        setCurrentItemInternal(newCur, false, true);
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToItem(int item, boolean smooth) {
        if (mSettle != null) {
            ValueAnimator old = mSettle;
            mSettle = null;
            old.cancel();
        }
        int dest = item * pageWidth();
        if (!smooth || pageWidth() <= 0 || getScrollX() == dest) {
            scrollTo(dest, 0);
            pageScrolled();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        mSettle = ValueAnimator.ofInt(getScrollX(), dest);
        // The settle time is fixed at 250 ms; the support library scales it with distance and
        // fling velocity, up to 600 ms.
        mSettle.setDuration(250);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
                pageScrolled();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSettle == animation) {
                    mSettle = null;
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        });
        mSettle.start();
    }

    private void pageScrolled() {
        int w = pageWidth();
        if (w > 0) {
            int position = getScrollX() / w;
            int px = getScrollX() - position * w;
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                l.onPageScrolled(position, (float) px / w, px);
            }
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(pageWidth(getMeasuredWidth()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                getChildAt(i).measure(w, h);
            }
        }
    }

    private int pageWidth(int width) {
        return Math.max(0, width - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (ItemInfo ii : mItems) {
                if (mAdapter.isViewFromObject(child, ii.object)) {
                    int left = getPaddingLeft() + ii.position * w;
                    child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                            getPaddingTop() + child.getMeasuredHeight());
                    break;
                }
            }
        }
        mFirstLayout = false;
        if (!mDragging && mSettle == null) {
            scrollTo(mCurItem * w, 0);
        }
    }

    private static boolean childCanScroll(ViewGroup group, int dx, int x, int y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View c = group.getChildAt(i);
            int cx = x + group.getScrollX() - c.getLeft();
            int cy = y + group.getScrollY() - c.getTop();
            if (cx >= 0 && cx < c.getWidth() && cy >= 0 && cy < c.getHeight() && dx != 0
                    && (c.canScrollHorizontally(-dx) || c instanceof ViewGroup && childCanScroll((ViewGroup) c, dx, cx, cy))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < (mAdapter.getCount() - 1) * pageWidth();
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx * 0.5f > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            if (mSettle != null) {
                ValueAnimator old = mSettle;
                mSettle = null;
                old.cancel();
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A touch that lands during a settle animation does not become a drag here. The
            // support library stops the settle and starts dragging at once.
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a child that can itself scroll that way (a nested pager) gets the swipe
                int dx = (int) (ev.getX() - mDownX);
                if (!mDragging && mAdapter != null && mAdapter.getCount() > 1
                        && !childCanScroll(this, dx, (int) ev.getX(), (int) ev.getY())) {
                    startDragIfMoved(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        int w = pageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfMoved(ev);
                }
                if (mDragging) {
                    float x = getScrollX() + mLastX - ev.getX();
                    mLastX = ev.getX();
                    // The scroll is clamped to the first and last page with no edge glow; the
                    // support library draws edge effects on overscroll.
                    scrollTo((int) Math.max(0, Math.min((mAdapter.getCount() - 1) * w, x)), 0);
                    pageScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int target = mCurItem;
                    if (w > 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mVelocity.computeCurrentVelocity(1000);
                        float v = mVelocity.getXVelocity();
                        int page = getScrollX() / w;
                        boolean fling = Math.abs(v) > mMinFling;
                        // Here a fling needs only a speed above the system's minimum fling
                        // velocity, and a slow release snaps at half a page. The support library
                        // also requires a minimum drag distance and uses its own 400 dp/s
                        // threshold. Without a fling, it rounds the page offset with 0.4 or 0.6
                        // instead of half. Example with w 1000, scroll 1450 and a slow release:
                        // page 1, offset 450 is not over 500, so the target is page 1.
                        target = fling ? (v > 0 ? page : page + 1) : (getScrollX() - page * w > w / 2 ? page + 1 : page);
                    }
                    setCurrentItemInternal(target, true, true);
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
            // Pointer down and up events fall here. This code reads the first pointer of each
            // event, while the support library follows the active pointer id as fingers change.
            default:
                break;
        }
        return true;
    }
}
