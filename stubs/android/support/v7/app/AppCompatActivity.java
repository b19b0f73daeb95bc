/*
 * Stand-in for the Android support library (android.support.v7.app.AppCompatActivity). The app calls
 * no AppCompat-only member, so this is the support FragmentActivity under the AppCompat name.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds no AppCompat member, unlike the real class.
 */
public class AppCompatActivity extends FragmentActivity {
}
