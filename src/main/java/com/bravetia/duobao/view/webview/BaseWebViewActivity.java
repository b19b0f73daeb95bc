/*
 * Hosts a WebView under the base activity's action bar with JavaScript and DOM storage on, a
 * progress bar that follows page loading, and a bridge object named "duobao" whose close() ends
 * the activity. http and https links load inside the view while other schemes go to the system.
 * Back first walks the page history, and the WebView is destroyed with the activity.
 */
package com.bravetia.duobao.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.JSCallBackHandler;
import com.bravetia.duobao.view.base.BaseActivity;

/**
 * 网页界面的基类：标题栏(action_bar)+WebView，子类在super.onCreate之后设置标题并调用loadUrl。
 * 页面里的js可通过对象"duobao"调用close()关闭本界面。
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView web_view;
    private ProgressBar web_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_base_webview);
        web_view = (WebView) findViewById(R.id.base_webview);
        web_progress = (ProgressBar) findViewById(R.id.base_webview_progress);

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // On API 17 and above only methods annotated with @JavascriptInterface can be called from
        // page script.
        web_view.addJavascriptInterface(new JSCallBackHandler(this) {
            @JavascriptInterface
            public void close() {
                // js runs on its own thread, finish on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "duobao");

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself; every other scheme is
                // consumed with true, even when no app can open it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 其他协议(如支付宝、微信、电话)交给系统打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    log("无法打开链接：" + url);
                }
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                web_progress.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports less.
                web_progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 加载网页，url为空时不加载
     */
    protected void loadUrl(String url) {
        // Null and empty URLs are ignored, leaving the view as it is.
        if (url == null || "".equals(url)) {
            return;
        }
        log("-------------------------loadUrl=" + url);
        web_view.loadUrl(url);
    }

    /**
     * 返回键先在网页内后退
     */
    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        web_view.destroy();
        super.onDestroy();
    }
}
