/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, libammsdk): a WeChat pay request, filled from
 * the shop server's prepay answer. prepayId is the shop's trade number; see WXAPIFactory for how the
 * stand-in answers it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
