/*
 * Sends share requests through ShareSDK and credits coins after an order share. The wxqShare
 * overloads and share reset share_status to 0 before sharing, and orderShareCallback sets it to 1;
 * qzoneShare leaves it alone. Missing share values come from App.shareInfo, with the link built by
 * appending App.user's display id directly to the share URL. orderShareCallback reads static
 * is_receive, share_id and context from OrderShareDetailWebView, so that screen must have set them
 * before the callback runs.
 */
package com.bravetia.duobao.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravetia.duobao.callback.OneKeyShareCallback;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
    /**
     * Boxed status: 0 after a share starts, 1 after orderShareCallback has run.
     */
    public static Integer share_status = 0;

    public static void orderShareCallback(){
        share_status = 1;
        // Unboxing throws if is_receive is null.
        if(OrderShareDetailWebView.is_receive == 1){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("share_id", OrderShareDetailWebView.share_id);
            // Asks the server to credit coins for share_id; toasts are shown on
            // OrderShareDetailWebView.context, except the network-error toast, which uses
            // ToastUtil's app-context path.
            App.action.getCoin(map, new CallbackHandlerSample(OrderShareDetailWebView.context){
                @Override
                public void onSuccess(int result, JSONObject response) throws JSONException {
                    switch (result){
                        case 1:
                            ToastUtil.showTextToastLong(OrderShareDetailWebView.context, "恭喜您，夺宝币领取成功啦，一起去夺宝吧！");
                            // Setting is_receive to 0 makes any further callback for the same
                            // screen skip the request, so coins are requested at most once per
                            // successful reply.
                            OrderShareDetailWebView.is_receive = 0;
                            break;
                        default:
                            // Any result other than 1 counts as a busy server and leaves
                            // is_receive at 1, so the next callback tries again.
                            ToastUtil.showTextToastLong(OrderShareDetailWebView.context, "系统繁忙，请稍候重试！");
                            break;
                    }
                }

                @Override
                public void onNetworkError() {
                    ToastUtil.showToast("网络连接失败");
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    ToastUtil.showTextToastLong(OrderShareDetailWebView.context, "夺宝币领取失败！");
                }
            });
        }
    }

    /**
     * Shares a web page to WeChat Moments from App.shareInfo; the link is the share URL with the
     * display id appended with no separator, so a display id of 42 makes the link end in 42.
     */
    public static void wxqShare(){
        share_status = 0;
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(App.shareInfo.getShare_title());
        sp.setImageUrl(App.shareInfo.getImg_url());
        sp.setUrl(App.shareInfo.share_url + App.user.getDisplay_id());

        Platform wxq = ShareSDK.getPlatform(WechatMoments.NAME);
        wxq.share(sp);
    }
    /**
     * Same Moments share, but with caller-supplied title, link and image instead of App.shareInfo.
     */
    public static void wxqShare(String share_title, String share_content, String share_url, String img_url){
        share_status = 0;
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setImageUrl(img_url);
        sp.setUrl(share_url);
        Platform wxq = ShareSDK.getPlatform(WechatMoments.NAME);
        wxq.share(sp);
    }
    /**
     * Shares to QZone from App.shareInfo, with the display id appended to the title link as in
     * wxqShare.
     */
    public static void qzoneShare(){
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(App.shareInfo.getShare_title());
        sp.setTitleUrl(App.shareInfo.getShare_url() + App.user.getDisplay_id()); // 标题的超链接
        sp.setText(App.shareInfo.getShare_content());
        sp.setImageUrl(App.shareInfo.getImg_url());
        sp.setSite("全城夺宝");
        sp.setSiteUrl("http://m.shop.example");

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        qzone.share(sp);
    }

    /**
     * Replaces each null argument with its App.shareInfo value, the URL also getting the display
     * id appended, then opens the one-key share menu with OneKeyShareCallback as the result
     * handler. Only null is replaced: an empty string is shared as given.
     */
    public static void share(Context context, String share_title, String share_content, String share_url, String img_url){
        share_status = 0;
        if(share_title == null){
            share_title = App.shareInfo.getShare_title();
        }
        if(share_content == null){
            share_content =  App.shareInfo.getShare_content();
        }
        if(share_url == null){
            share_url = App.shareInfo.getShare_url() + App.user.getDisplay_id();
        }
        if(img_url == null){
            img_url = App.shareInfo.getImg_url();
        }
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(share_title);
// text是分享文本，所有平台都需要这个字段
        oks.setText(share_content);
// url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(share_url);
        // The same link also serves as the title link.
        oks.setTitleUrl(share_url);
        oks.setImageUrl(img_url);
        oks.setCallback(new OneKeyShareCallback());
// 启动分享GUI
        oks.show(context);
    }
}
