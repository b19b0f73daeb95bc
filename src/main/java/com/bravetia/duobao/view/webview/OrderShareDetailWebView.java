/*
 * Shows a share-order detail page and can share it to WeChat Moments. onCreate copies share state
 * from the intent into static fields for other classes to read, loads the page, and when
 * is_receive is 1 also opens DialogActivity to prompt sharing for coins. The right button starts
 * the share, and OneKeyShareCallback handles its result.
 */
package com.bravetia.duobao.view.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravetia.duobao.R;
import com.bravetia.duobao.callback.OneKeyShareCallback;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.widget.DialogActivity;

/**
 * 晒单详情页。extras：title、url、isCanShare(显示分享按钮)、isCanReflesh(默认true，回到本页时刷新)、
 * is_receive(1：审核通过，分享后领取夺宝币)、share_id、coin_count。
 * 静态字段供ShareUtil.orderShareCallback和DialogActivity读取。
 */
public class OrderShareDetailWebView extends BaseWebViewActivity {

    /**
     * Static and overwritten by each onCreate, so they always describe the most recently created
     * detail page.
     */
    public static Context context;
    public static Integer is_receive = 0;
    public static Integer share_id = 0;
    public static String coin_count;

    private String title;
    private String url;
    private boolean isCanReflesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        boolean isCanShare = intent.getBooleanExtra("isCanShare", false);
        // Defaults to true, so the page reloads on return unless the caller turns it off.
        isCanReflesh = intent.getBooleanExtra("isCanReflesh", true);

        context = this;
        is_receive = intent.getIntExtra("is_receive", 0);
        share_id = intent.getIntExtra("share_id", 0);
        coin_count = intent.getStringExtra("coin_count");

        action_bar.setBarTitleName(title);
        action_bar.setIsRightButtonVisible(isCanShare);
        if (isCanShare) {
            action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.share));
        }
        loadUrl(url);

        // 审核通过还未领取夺宝币：提示分享领取
        if (is_receive == 1) {
            Intent dialog = new Intent(this, DialogActivity.class);
            dialog.putExtra("share_title", App.shareInfo.getShare_title());
            dialog.putExtra("share_url", url);
            dialog.putExtra("img_url", App.shareInfo.getImg_url());
            startActivity(dialog);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isCanReflesh) {
            // onRestart runs when this activity comes back from being stopped, so the reloaded
            // page shows any change made meanwhile.
            web_view.reload();
        }
    }

    /**
     * 分享到朋友圈，结果由OneKeyShareCallback处理(成功后领取夺宝币)
     */
    @Override
    protected void onRightBtnClick() {
        ToastUtil.showToast("正在加载中，请稍候");
        // Resets the shared share status before each new share attempt.
        ShareUtil.share_status = 0;
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setImageUrl(App.shareInfo.getImg_url());
        sp.setUrl(url);
        Platform wxq = ShareSDK.getPlatform(WechatMoments.NAME);
        wxq.setPlatformActionListener(new OneKeyShareCallback());
        wxq.share(sp);
    }
}
