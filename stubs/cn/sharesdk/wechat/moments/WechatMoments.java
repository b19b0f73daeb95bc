/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments). A share
 * is recorded, not sent; see cn.sharesdk.framework.ShareSDK. With no listener set by the app, WeChat
 * answers it through the app's wxapi.WXEntryActivity (see com.tencent.mm.sdk.openapi.WXAPIFactory).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatMoments() {
        super(NAME);
    }

    @Override
    protected void answerUnheard() {
        WXAPIFactory.answerShare(ShareSDK.context());
    }
}
