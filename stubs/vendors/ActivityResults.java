/*
 * Stand-in plumbing shared by the vendor stand-ins whose real SDK answers through the calling
 * activity's onActivityResult (Heepay's pay plugin, QQ's login). The real SDKs start their own screen
 * for a result; the system hands that result to the caller's onActivityResult on the main thread once
 * the vendor screen closes. No vendor screen exists here, and Robolectric neither runs a started
 * activity nor returns its result by itself, so the answer is posted to the main looper and handed to
 * the caller's (protected) onActivityResult directly, as the system would.
 */
package vendors;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class ActivityResults {

    private ActivityResults() {
    }

    /** Posts the result to the activity's onActivityResult, unless the activity is gone by then. */
    public static void post(final Activity activity, final int requestCode, final int resultCode,
                            final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A result for a destroyed activity is dropped here, while Android hands it to an
                // instance recreated in its place.
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
