package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravetia.duobao.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start: the app from its launcher against the server stand-in, up to the home tab with the
 * stand-in's goods. Run by `mvn -q test -Dtest=AppStart` (the README); it prints what the home tab
 * shows and writes target/screens/home.png.
 */
public class AppStart extends ShopTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the launcher activity the manifest declares, started the way the launcher starts
        // it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The splash screen opens the main screen only after a delay, so the start is waited for.
        waitFor("the splash screen to open the main screen",
                () -> shadowOf(splash).peekNextStartedActivity() != null);
        // This takes the start out of the queue, whereas the peek above left it there.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = setup(MainActivity.class, next);
        waitFor("the home tab's goods", () -> homeGoods(main) != null);
        // The home tab is given time to settle before its texts are read.
        run(1000);
        System.out.println("Home tab shows:");
        View page = currentPage(main);
        int[] at = new int[2];
        main.getViewPager().getLocationOnScreen(at);
        // This is the pager's bottom edge on screen.
        int bottom = at[1] + main.getViewPager().getHeight();
        android.graphics.Rect shown = new android.graphics.Rect();
        for (String t : texts(page)) {
            // out of sight above the list's bottom: the pull-down header waiting over the list
            TextView v = find(page, TextView.class, x -> t.equals(String.valueOf(x.getText())));
            v.getLocationOnScreen(at);
            // Texts below the pager's bottom belong to rows further down the list and are printed
            // too. Hidden texts above it are skipped.
            if (v.getGlobalVisibleRect(shown) || at[1] >= bottom) {
                System.out.println("  " + t);
            }
        }
        File png = screenshot(main, "home");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The pager's page on screen (the others are laid out beside it, off screen). */
    static View currentPage(MainActivity main) {
        ViewPager pager = main.getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the one whose left edge matches the pager's scroll.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // This can only happen when no page rests in view, as in the middle of a turn.
        throw new AssertionError("no page on screen");
    }

    /** The home tab's goods list once it shows goods, else null. */
    static RecyclerView homeGoods(Activity main) {
        // the home tab's goods rows (listview_goods_item1) each have an add-to-cart button
        return find(main.getWindow().getDecorView(), RecyclerView.class,
                r -> r.getChildCount() > 0 && r.getChildAt(r.getChildCount() - 1).findViewById(R.id.add_to_car) != null);
    }
}
