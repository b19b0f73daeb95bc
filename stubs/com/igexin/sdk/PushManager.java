/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push service runs here. initialize
 * gives this install its client id the first time (32 hex digits, as Getui's are) and keeps it in the
 * app's SharedPreferences ("getui_push", key "clientid"); getClientid returns it from then on, and null
 * before the SDK was ever initialized on this install, as the real one does before it registers.
 * (The package's R.java belongs to the app's sources.)
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).commit();
        }
    }

    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
