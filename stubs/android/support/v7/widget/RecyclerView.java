/*
 * Stand-in for the Android support library (android.support.v7.widget.RecyclerView). Shows the items
 * of an Adapter as laid out by its LayoutManager: only the items in view are children, in adapter
 * order, made by onCreateViewHolder, bound by onBindViewHolder (the holder's layout position set
 * first) and reused by view type. It scrolls by drag and fling, tells its OnScrollListeners, and
 * answers canScrollVertically / canScrollHorizontally from the laid-out content. Any notify call
 * binds the shown items again and lays them out anew.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /**
     * These scroll states are private in this stub, while the library makes SCROLL_STATE_IDLE,
     * SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING public, with the same values 0, 1 and 2.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    final ArrayList<ViewHolder> mAttached = new ArrayList<ViewHolder>();
    private final SparseArray<ViewHolder> mScrap = new SparseArray<ViewHolder>();
    private final ArrayList<ViewHolder> mPool = new ArrayList<ViewHolder>();
    private boolean mDataChanged;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private VelocityTracker mVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private final OverScroller mScroller;
    private int mFlingLast;
    private final Runnable mFlinger = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            int d = mScroller.getCurrY() - mFlingLast;
            mFlingLast = mScroller.getCurrY();
            if (more && scrollByInternal(d) == d && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        // A layout manager already set on another RecyclerView is taken over here without a check,
        // while the library throws IllegalArgumentException in that case.
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        clearItems();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setAdapter(Adapter adapter) {
        // The adapter being replaced gets no onDetachedFromRecyclerView call here, and this stub's
        // Adapter has no such method, while the library calls it on the old adapter.
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        clearItems();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    private void clearItems() {
        removeAllViews();
        mAttached.clear();
        mScrap.clear();
        mPool.clear();
        if (mLayout != null) {
            mLayout.mAnchorPos = 0;
            mLayout.mAnchorOffset = 0;
        }
        requestLayout();
    }

    void onDataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    // ---- the layout pass, driven by the LayoutManager ----

    /** Takes the shown items off (their views stay attached to the window) for reuse. */
    void scrapAll() {
        detachAllViewsFromParent();
        for (ViewHolder h : mAttached) {
            h.mDetached = true;
            if (mDataChanged) {
                mPool.add(h);
            } else {
                mScrap.put(h.mPosition, h);
            }
        }
        mAttached.clear();
        mDataChanged = false;
    }

    /** The holder for a position: the one shown there if the data is unchanged, else bound anew. */
    @SuppressWarnings("unchecked")
    ViewHolder obtain(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder h = mScrap.get(position);
        if (h != null && h.mItemViewType == type) {
            mScrap.remove(position);
            return h;
        }
        h = null;
        for (int i = 0; i < mPool.size() && h == null; i++) {
            if (mPool.get(i).mItemViewType == type) {
                h = mPool.remove(i);
            }
        }
        if (h == null) {
            h = mAdapter.onCreateViewHolder(this, type);
            h.mItemViewType = type;
        }
        h.mPosition = position;
        ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            h.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
        }
        mAdapter.onBindViewHolder(h, position);
        return h;
    }

    void recycle(List<ViewHolder> holders) {
        mPool.addAll(holders);
    }

    /** Makes the holder's view the next child. */
    @SuppressWarnings("unchecked")
    void attach(ViewHolder h) {
        mAttached.add(h);
        if (h.mDetached) {
            h.mDetached = false;
            attachViewToParent(h.itemView, -1, h.itemView.getLayoutParams());
        } else {
            addViewInLayout(h.itemView, -1, h.itemView.getLayoutParams(), true);
            mAdapter.onViewAttachedToWindow(h);
        }
    }

    void endPass() {
        for (int i = 0; i < mScrap.size(); i++) {
            mPool.add(mScrap.valueAt(i));
        }
        mScrap.clear();
        for (ViewHolder h : mPool) {
            if (h.mDetached) {
                h.mDetached = false;
                // Views removed here get no onViewDetachedFromWindow or onViewRecycled call, and
                // this stub's Adapter has neither method, while the library tells the adapter of
                // both.
                removeDetachedView(h.itemView, false);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null || mAdapter == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        boolean vertical = mLayout.isVertical();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int main = MeasureSpec.getSize(mainSpec);
        int cross = MeasureSpec.getSize(crossSpec);
        if (MeasureSpec.getMode(mainSpec) != MeasureSpec.EXACTLY) {
            // wrap_content: as long as the items, within the size allowed
            int limit = MeasureSpec.getMode(mainSpec) == MeasureSpec.AT_MOST ? main - mainPad : Integer.MAX_VALUE / 4;
            mLayout.layout(limit, Math.max(0, cross - crossPad));
            main = Math.min(mLayout.mEnd, limit) + mainPad;
        }
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        mLayout.layout(mLayout.isVertical() ? h : w, mLayout.isVertical() ? w : h);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- scrolling ----

    /** Scrolls the content by delta pixels along the layout's axis; answers how far it went. */
    int scrollByInternal(int delta) {
        if (mLayout == null || mAdapter == null || delta == 0) {
            return 0;
        }
        int consumed = mLayout.scrollBy(delta);
        if (consumed != 0) {
            boolean vertical = mLayout.isVertical();
            for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
                l.onScrolled(this, vertical ? 0 : consumed, vertical ? consumed : 0);
            }
        }
        return consumed;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout != null) {
            scrollByInternal(mLayout.isVertical() ? y : x);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLayout != null && mLayout.isVertical() && mLayout.canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && !mLayout.isVertical() && mLayout.canScroll(direction);
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
                l.onScrollStateChanged(this, state);
            }
        }
    }

    private void stopFling() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            mScroller.abortAnimation();
            removeCallbacks(mFlinger);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void startDragIfMoved(MotionEvent e) {
        float d = mLayout.isVertical() ? e.getY() - mDownY : e.getX() - mDownX;
        if (Math.abs(d) > mTouchSlop) {
            mDragging = true;
            mLastX = e.getX();
            mLastY = e.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null || mAdapter == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mDragging = false;
                stopFling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfMoved(e);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || mAdapter == null) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(e);
        boolean vertical = mLayout.isVertical();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                stopFling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfMoved(e);
                }
                if (mDragging) {
                    int d = (int) (vertical ? mLastY - e.getY() : mLastX - e.getX());
                    if (vertical) {
                        mLastY -= d;
                    } else {
                        mLastX -= d;
                    }
                    scrollByInternal(d);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float v = 0;
                if (mDragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    v = -(vertical ? mVelocity.getYVelocity() : mVelocity.getXVelocity());
                }
                mDragging = false;
                if (Math.abs(v) > mMinFling) {
                    mFlingLast = 0;
                    mScroller.fling(0, 0, 0, (int) v, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    setScrollState(SCROLL_STATE_SETTLING);
                    postOnAnimation(mFlinger);
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
            default:
                break;
        }
        return true;
    }

    // ---- nested types ----

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;
        boolean mDetached;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : mRecyclerViews) {
                rv.onDataChanged();
            }
        }

        /** The shown items are bound again, as after notifyDataSetChanged. */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    /**
     * Places the items. The first shown line of items is kept as an anchor (its first position
     * and its offset from the start edge), so a layout pass after a data change or a scroll starts
     * from there.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mAnchorPos;
        int mAnchorOffset;
        int mEnd;

        abstract boolean isVertical();

        /** Lays out the items in view; answers how far the content had to be moved back in range. */
        abstract int layout(int space, int cross);

        abstract int scrollBy(int delta);

        abstract boolean canScroll(int direction);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
