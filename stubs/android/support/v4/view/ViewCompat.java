/*
 * Stand-in for the Android support library (android.support.v4.view.ViewCompat). On the API levels
 * this runs on, the View method itself answers.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }
}
