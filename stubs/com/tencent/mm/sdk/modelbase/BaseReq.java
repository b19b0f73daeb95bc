/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, libammsdk): a request sent to WeChat through
 * IWXAPI.sendReq (SendAuth.Req for sign-in, PayReq for pay). See WXAPIFactory for how the stand-in
 * answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
