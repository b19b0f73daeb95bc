package com.bravetia.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor("the splash screen to open the main screen",
                () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);
        waitFor("the home tab's goods", () -> homeGoods(main) != null);
        run(1000);
        System.out.println("Home tab shows:");
        for (String t : texts(main.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
        File png = screenshot(main, "home");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The home tab's goods list once it shows goods, else null. */
    static RecyclerView homeGoods(Activity main) {
        // the home tab's goods rows (listview_goods_item1) each have an add-to-cart button
        RecyclerView list = find(main.getWindow().getDecorView(), RecyclerView.class,
                r -> r.getChildCount() > 0 && r.getChildAt(r.getChildCount() - 1).findViewById(R.id.add_to_car) != null);
        return list;
    }
}
