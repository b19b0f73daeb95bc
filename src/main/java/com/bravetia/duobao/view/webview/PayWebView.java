/*
 * Shows the payment page in the shared web view screen under the title 支付, with the right bar
 * button hidden.
 */
package com.bravetia.duobao.view.webview;

import android.os.Bundle;

/**
 * 网页支付(爱贝)：加载extra "url"的支付页面，关闭后回到调用界面(requestCode 54156)，由调用界面向服务器查询支付结果
 */
public class PayWebView extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar.setBarTitleName("支付");
        action_bar.setIsRightButtonVisible(false);
        loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 支付页面不在网页内后退，直接回到调用界面
     */
    @Override
    public void onBackPressed() {
        // Calling finish instead of super skips any page history inside the web view, so one back
        // press leaves the payment screen.
        finish();
    }
}
