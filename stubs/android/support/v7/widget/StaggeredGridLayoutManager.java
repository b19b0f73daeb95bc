/*
 * Stand-in for the Android support library (android.support.v7.widget.StaggeredGridLayoutManager).
 * The app never builds this manager; it only tests an item's layout params for its LayoutParams
 * type, so only that type is here.
 */
package android.support.v7.widget;

public final class StaggeredGridLayoutManager {

    private StaggeredGridLayoutManager() {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean mFullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }
    }
}
