/*
 * Stand-in for the Alipay SDK's PayTask (the old synchronous pay(String), called on a worker thread).
 * The trade number is the order string's out_trade_no="..." (key="value" pairs joined by &). The
 * payment is paid only when shopserver.Payments.payerPays(): then it is recorded there and the answer
 * is status 9000. Otherwise the payer cancels: status 6001. The answer is Alipay's result string:
 * resultStatus={<code>};memo={<text>};result={<signed order string, empty unless paid>}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import shopserver.Payments;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String tradeNo = tradeNo(orderInfo);
        if (Payments.payerPays() && tradeNo != null) {
            Payments.markPaid(tradeNo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    private static String tradeNo(String orderInfo) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                return pair.substring("out_trade_no=".length()).replace("\"", "");
            }
        }
        return null;
    }
}
