/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, libammsdk): WeChat's answer to a request, as
 * handed to IWXAPIEventHandler.onResp. errCode uses WeChat's codes; getType() is the request's command
 * type (1 sign-in, 2 message share, 5 pay). See WXAPIFactory for how the stand-in answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
