/*
 * Shows the picture-and-text detail page for a draw in the base web view, loading a server URL
 * built from the par_id string extra; a missing extra puts the text null into the URL.
 */
package com.bravetia.duobao.view.goods;

import android.os.Bundle;

import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.webview.BaseWebViewActivity;

/**
 * 图文详情页
 */
public class PictureDetailActivity extends BaseWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action_bar.setBarTitleName("图文详情");
		String par_id = getIntent().getStringExtra("par_id");
		String url = Config.base_url + "/toGraphicDetails.do?par_id=" + par_id;
		Logger.e("-------------------------url=" + url);
		loadUrl(url);
	}
}
