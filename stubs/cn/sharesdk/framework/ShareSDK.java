/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK) and, with Platform and OnekeyShare, for its
 * sharing. No share leaves the device: each share is recorded in ShareSDK.shares (platform, title,
 * text, url, image), where a test reads it, and is reported complete (onComplete) to the
 * PlatformActionListener the code set on the platform, on the main looper. A share with no listener
 * is recorded only, but on WeChat's platforms, where WeChat itself answers through the app's
 * wxapi.WXEntryActivity (the app's context comes from initSDK). getPlatform knows the platforms the
 * app names (WechatMoments, QZone).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** One share as the user sent it. platform is null for the one-key share's own panel. */
    public static final class Share {
        public final String platform;
        public final String title;
        public final String text;
        public final String url;
        public final String imageUrl;

        /** The share of these params on this platform; the url is the link, else the title's link. */
        public Share(String platform, Platform.ShareParams sp) {
            this.platform = platform;
            this.title = sp.title;
            this.text = sp.text;
            this.url = sp.url != null ? sp.url : sp.titleUrl;
            this.imageUrl = sp.imageUrl;
        }

        @Override
        public String toString() {
            return platform + ": " + title + " / " + text + " / " + url + " / " + imageUrl;
        }
    }

    /** Every share made, oldest first. Tests read it and clear it. */
    public static final List<Share> shares = Collections.synchronizedList(new ArrayList<Share>());

    private static Context context;

    /** The real SDK registers the app key with its server; the stand-in only keeps the app's context. */
    public static void initSDK(Context context, String appKey) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** The app's context, as initSDK was given it. */
    public static Context context() {
        return context;
    }

    public static Platform getPlatform(String name) {
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return null;
    }
}
