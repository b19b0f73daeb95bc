/*
 * Shows short and long toasts from the application context, anchored to the bottom 230px up.
 * showToast and showToastLong share one Toast: each call cancels the previous toast and makes a
 * new one, so quick messages replace each other instead of queuing. showToastStatic keeps a
 * separate toast1, reused through setText, and shows it in onPostExecute of an empty AsyncTask,
 * which runs on the main thread. The Context overloads hand off to the app-context versions.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.bravetia.duobao.common.App;

public class ToastUtil {

    /**
     * Shared by showToast and showToastLong, so a long toast can be cut short by the next short
     * one and the reverse.
     */
    protected static Toast toast = null;
    protected static Toast toast1 = null;

    private static long oneTime = 0;
    private static long twoTime = 0;

    private static String oldMsg;

    public static void showToastStatic(final  String msg) {
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // toast1 is created once with LENGTH_SHORT, and later calls only swap its text.
                if (toast1 != null) {
                    toast1.setText(msg);
                } else {
                    toast1 = Toast.makeText(App.appContext, msg,
                            Toast.LENGTH_SHORT);
                }
                toast1.setGravity(Gravity.BOTTOM,0,230);
                toast1.show();
            }
        }.execute();
    }

    public static void showToast(String msg) {
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(App.appContext, msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM,0,230);
        toast.show();
    }

    public static void showToastLong(String msg) {
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(App.appContext, msg,
                    Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM,0,230);
        toast.show();
    }

    public static void showTextToast(Context context, String msg) {

        showToast(msg);
    }


    public static void showTextToastLong(Context context, String msg) {

        showToastLong(msg);
    }

}
