/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, libammsdk): the sign-in request and its
 * answer. The stand-in never answers a sign-in (the user does not sign in with WeChat here), so no
 * Resp is ever made by it; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
