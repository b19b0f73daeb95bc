/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). It answers as a user who does not sign in
 * with QQ: login is answered the way QQ answers a sign-in the user backs out of. The real SDK starts
 * QQ's screen for a result (request code 11101); the canceled result comes back to the calling
 * activity's onActivityResult, which hands it to onActivityResultData, and that calls the caller's
 * IUiListener.onCancel. Here the canceled result is posted to the calling activity's onActivityResult
 * on the main looper (vendors.ActivityResults). No session is ever opened.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vendors.ActivityResults;

public class Tencent {

    private static final int REQUEST_LOGIN = 11101;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No sign-in ever completes here, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        ActivityResults.post(activity, REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        return 0;
    }

    public void logout(Context context) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
        return true;
    }
}
