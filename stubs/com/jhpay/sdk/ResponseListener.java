/*
 * Stand-in for the JHpay (聚合富) SDK: the listener its pay result goes to (2 paid, 3 not paid). See
 * JHpayInterface.
 */
package com.jhpay.sdk;

public interface ResponseListener {

    void responseData(int resCode, String msg);
}
