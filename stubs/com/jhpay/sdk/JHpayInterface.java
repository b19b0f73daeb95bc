/*
 * Stand-in for the JHpay (聚合富) SDK's entry points. refreshCallBack registers the one listener of
 * pay results (the last caller wins). startPayment reads the trade number from the map's "merorderid".
 * The payment is paid only when shopserver.Payments.payerPays() (then recorded there, code 2);
 * otherwise the payer does not pay (code 3). The answer goes to the registered listener on the main
 * looper, as the SDK answers after its own pay screen closes.
 */
package com.jhpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import shopserver.Payments;

public class JHpayInterface {

    private static ResponseListener listener;

    /** The SDK's own safety set-up at start; there is nothing to set up here. */
    public static void startSafe(Context context) {
    }

    public static void refreshCallBack(ResponseListener responseListener) {
        listener = responseListener;
    }

    public static void startPayment(Activity activity, HashMap<String, String> params) {
        String tradeNo = params == null ? null : params.get("merorderid");
        final int resCode;
        final String msg;
        if (Payments.payerPays() && tradeNo != null) {
            Payments.markPaid(tradeNo);
            resCode = 2;
            msg = "支付成功";
        } else {
            resCode = 3;
            msg = "支付未完成";
        }
        final ResponseListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.responseData(resCode, msg);
            }
        });
    }
}
