/*
 * Stand-in for the Heepay pay plugin (com.heepay.plugin.api.HeepayPlugin). payInfo is
 * "token_id,agent_id,bill_no,pay_type"; bill_no is the trade number. The payment is paid only when
 * shopserver.Payments.payerPays() (then recorded there, respCode "01"); otherwise the payer cancels
 * (respCode "00"). The real plugin starts its pay screen for a result and the host activity gets the
 * answer in onActivityResult with resultCode 4128 and the extra "respCode". Here that result is posted
 * to the host activity's onActivityResult on the main looper (vendors.ActivityResults).
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

import shopserver.Payments;
import vendors.ActivityResults;

public class HeepayPlugin {

    private static final int REQUEST_CODE = 4128;
    private static final int RESULT_CODE = 4128;

    public static void pay(Activity activity, String payInfo) {
        String[] parts = payInfo == null ? new String[0] : payInfo.split(",");
        String billNo = parts.length > 2 ? parts[2].trim() : null;
        String respCode = "00";
        if (Payments.payerPays() && billNo != null) {
            Payments.markPaid(billNo);
            respCode = "01";
        }
        Intent data = new Intent();
        data.putExtra("respCode", respCode);
        ActivityResults.post(activity, REQUEST_CODE, RESULT_CODE, data);
    }
}
