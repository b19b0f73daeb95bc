/*
 * Stand-in for the Android support library (android.support.v7.widget.GridLayoutManager). A
 * LinearLayoutManager whose lines hold spanCount spans; an item takes the number of spans its
 * SpanSizeLookup gives (1 by default), and an item that does not fit starts the next line.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A count below 1 becomes 1 here; the library throws IllegalArgumentException instead.
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }

    @Override
    int spanSize(int position) {
        return mSpanSizeLookup == null ? 1 : Math.max(1, mSpanSizeLookup.getSpanSize(position));
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
