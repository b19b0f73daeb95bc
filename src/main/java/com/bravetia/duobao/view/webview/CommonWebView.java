/*
 * Opens a generic web page whose title and URL come from intent extras; a null or empty url leaves
 * the page blank.
 */
package com.bravetia.duobao.view.webview;

import android.content.Intent;
import android.os.Bundle;

/**
 * 通用网页：标题为extra "title"，加载extra "url"(可能为空)
 */
public class CommonWebView extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        action_bar.setBarTitleName(intent.getStringExtra("title"));
        loadUrl(intent.getStringExtra("url"));
    }
}
