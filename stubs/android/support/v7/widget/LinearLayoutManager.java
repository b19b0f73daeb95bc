/*
 * Stand-in for the Android support library (android.support.v7.widget.LinearLayoutManager). Lays a
 * RecyclerView's items out one after another, top to bottom (or left to right), in lines: a line
 * is one item here and up to spanCount items in GridLayoutManager. Only lines in view are made.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private int mSpace = -1;
    private int mCross;
    private int mEndPos;

    private static class Line {
        int start;
        int end;
        int size;
        final ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<RecyclerView.ViewHolder>();
        final ArrayList<Integer> crossStarts = new ArrayList<Integer>();
    }

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // A true reverseLayout throws here, while the library's LinearLayoutManager lays the items
        // out from the end instead.
        if (reverseLayout) {
            throw new UnsupportedOperationException("reverse layout is not supported");
        }
        // Any value but VERTICAL is taken as horizontal in this stub, while the library throws
        // IllegalArgumentException for an orientation that is neither HORIZONTAL nor VERTICAL.
        mOrientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        // A layout manager not yet set on a RecyclerView throws NullPointerException here, while
        // the library's answers -1 then, as it has no children.
        ArrayList<RecyclerView.ViewHolder> shown = mRecyclerView.mAttached;
        return shown.isEmpty() ? -1 : shown.get(0).getLayoutPosition();
    }

    public int findLastVisibleItemPosition() {
        ArrayList<RecyclerView.ViewHolder> shown = mRecyclerView.mAttached;
        return shown.isEmpty() ? -1 : shown.get(shown.size() - 1).getLayoutPosition();
    }

    int spanCount() {
        return 1;
    }

    int spanSize(int position) {
        return 1;
    }

    @Override
    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    private int lineEnd(int start, int count) {
        int used = 0;
        int p = start;
        while (p < count) {
            int s = Math.min(spanSize(p), spanCount());
            if (p > start && used + s > spanCount()) {
                break;
            }
            used += s;
            p++;
        }
        return p;
    }

    private int lineStart(int position, int count) {
        if (spanCount() == 1) {
            return position;
        }
        int start = 0;
        for (int end = lineEnd(0, count); end <= position; end = lineEnd(start, count)) {
            start = end;
        }
        return start;
    }

    /** Binds and measures the items of the line starting at start. */
    private Line line(int start, int count, int space, int cross) {
        Line l = new Line();
        l.start = start;
        l.end = lineEnd(start, count);
        int span = 0;
        for (int p = start; p < l.end; p++) {
            RecyclerView.ViewHolder h = mRecyclerView.obtain(p);
            int s = Math.min(spanSize(p), spanCount());
            int from = span * cross / spanCount();
            span += s;
            l.size = Math.max(l.size, measure(h.itemView, span * cross / spanCount() - from, space));
            l.holders.add(h);
            l.crossStarts.add(from);
        }
        return l;
    }

    /** Measures an item in its share of the cross axis; answers its size along the main axis. */
    private int measure(View v, int crossSize, int space) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        boolean vertical = isVertical();
        int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
        int crossSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY),
                vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin, vertical ? lp.width : lp.height);
        int mainDim = vertical ? lp.height : lp.width;
        int mainSpec = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
                : mainDim == ViewGroup.LayoutParams.MATCH_PARENT && space < Integer.MAX_VALUE / 4
                ? MeasureSpec.makeMeasureSpec(Math.max(0, space - mainMargins), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(vertical ? crossSpec : mainSpec, vertical ? mainSpec : crossSpec);
        return (vertical ? v.getMeasuredHeight() : v.getMeasuredWidth()) + mainMargins;
    }

    private void place(Line l, int offset) {
        RecyclerView rv = mRecyclerView;
        for (int i = 0; i < l.holders.size(); i++) {
            View v = l.holders.get(i).itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            rv.attach(l.holders.get(i));
            int left = rv.getPaddingLeft() + lp.leftMargin + (isVertical() ? l.crossStarts.get(i) : offset);
            int top = rv.getPaddingTop() + lp.topMargin + (isVertical() ? offset : l.crossStarts.get(i));
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
    }

    @Override
    int layout(int space, int cross) {
        RecyclerView rv = mRecyclerView;
        int count = rv.mAdapter.getItemCount();
        mSpace = space;
        mCross = cross;
        rv.scrapAll();
        ArrayList<Line> lines = new ArrayList<Line>();
        int adjust = 0;
        int end = 0;
        if (count == 0) {
            mAnchorPos = 0;
            mAnchorOffset = 0;
        } else {
            if (mAnchorPos >= count) {
                mAnchorPos = count - 1;
                mAnchorOffset = 0;
            }
            mAnchorPos = lineStart(mAnchorPos, count);
            // content moved toward the end brings the lines before the anchor into view
            while (mAnchorOffset > 0 && mAnchorPos > 0) {
                Line l = line(lineStart(mAnchorPos - 1, count), count, space, cross);
                lines.add(0, l);
                mAnchorPos = l.start;
                mAnchorOffset -= l.size;
            }
            if (mAnchorOffset > 0) {
                adjust -= mAnchorOffset;
                mAnchorOffset = 0;
            }
            end = mAnchorOffset;
            for (Line l : lines) {
                end += l.size;
            }
            int pos = lines.isEmpty() ? mAnchorPos : lines.get(lines.size() - 1).end;
            while (pos < count && end < space) {
                Line l = line(pos, count, space, cross);
                lines.add(l);
                end += l.size;
                pos = l.end;
            }
            // a gap left after the last item pulls the content back toward the end
            int gap = space - end;
            while (gap > 0 && (mAnchorOffset < 0 || mAnchorPos > 0)) {
                if (mAnchorOffset < 0) {
                    int s = Math.min(gap, -mAnchorOffset);
                    mAnchorOffset += s;
                    end += s;
                    gap -= s;
                    adjust += s;
                } else {
                    Line l = line(lineStart(mAnchorPos - 1, count), count, space, cross);
                    lines.add(0, l);
                    mAnchorPos = l.start;
                    mAnchorOffset = -l.size;
                }
            }
            // lines wholly out of view are not shown
            while (lines.size() > 1 && mAnchorOffset + lines.get(0).size <= 0) {
                Line l = lines.remove(0);
                mAnchorOffset += l.size;
                mAnchorPos = lines.get(0).start;
                rv.recycle(l.holders);
            }
            while (lines.size() > 1 && end - lines.get(lines.size() - 1).size >= space) {
                Line l = lines.remove(lines.size() - 1);
                end -= l.size;
                rv.recycle(l.holders);
            }
        }
        int offset = mAnchorOffset;
        for (Line l : lines) {
            place(l, offset);
            offset += l.size;
        }
        mEnd = end;
        mEndPos = lines.isEmpty() ? mAnchorPos : lines.get(lines.size() - 1).end;
        rv.endPass();
        return adjust;
    }

    @Override
    int scrollBy(int delta) {
        if (mSpace < 0) {
            return 0;
        }
        mAnchorOffset -= delta;
        return delta - layout(mSpace, mCross);
    }

    @Override
    boolean canScroll(int direction) {
        if (mSpace < 0) {
            return false;
        }
        if (direction < 0) {
            return mAnchorPos > 0 || mAnchorOffset < 0;
        }
        return mEnd > mSpace || mEndPos < mRecyclerView.mAdapter.getItemCount();
    }
}
