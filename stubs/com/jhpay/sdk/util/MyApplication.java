/*
 * Stand-in for the JHpay (聚合富) SDK's application base class, which the app's Application extends.
 * The stand-in needs no process-wide setup, so it is a plain android.app.Application.
 */
package com.jhpay.sdk.util;

import android.app.Application;

public class MyApplication extends Application {
}
