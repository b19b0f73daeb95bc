/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare). show records the
 * share in cn.sharesdk.framework.ShareSDK.shares with platform null (the user picks the platform in
 * the real panel). The code sets no callback on it, so nothing is reported back.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;

    /** Signs in to a platform through its web page rather than its app; nothing to sign in here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        ShareSDK.shares.add(new ShareSDK.Share(null, title, text, url != null ? url : titleUrl, imageUrl));
    }
}
