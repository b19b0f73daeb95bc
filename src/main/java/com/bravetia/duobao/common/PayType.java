/*
 * Numbers the payment methods from 1 to 9 as boxed Integer constants.
 */
package com.bravetia.duobao.common;

public class PayType {
    /**
     * These are Integer objects, so compare them with equals or unbox to int, since == between two
     * Integers compares references.
     */
    public static final Integer PAY_SURPLUS = 1;
    public static final Integer PAY_ALI = 2;
    public static final Integer PAY_WEIXIN = 3;
    public static final Integer PAY_NOW = 4;
    public static final Integer PAY_IPAY = 5;
    public static final Integer PAY_HEEPAY_ALI = 6;
    public static final Integer PAY_HEEPAY_WX = 7;
    public static final Integer ALIPAY_TRANSFER = 8;
    public static final Integer PAY_JHF = 9;
}
