/*
 * Reads share_title, share_url and img_url from the launching intent's extras and shows an
 * HTML-formatted message with the coin count highlighted. Tapping the to_share view shows a toast,
 * starts ShareUtil.wxqShare with those values and closes the screen.
 */
package com.bravetia.duobao.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;

public class DialogActivity extends Activity {

	private TextView content;
	private TextView to_share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// These are final so the anonymous click handler below can use them; the intent must carry
		// the extras.
		final String share_title = b.getString("share_title");
		final String share_url = b.getString("share_url");
		final String img_url = b.getString("img_url");
		to_share = (TextView) findViewById(R.id.to_share);
		to_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast("正在加载中，请稍候");
				ShareUtil.wxqShare(share_title, "", share_url, img_url);
				finish();
			}
		});

		content = (TextView) findViewById(R.id.content);
		// Html.fromHtml turns the br tags into line breaks and the font tags into colored spans.
		// The coin figure is read from the static OrderShareDetailWebView.coin_count when the
		// screen is created.
		content.setText(Html.fromHtml("恭喜，您的晒单审核通过啦。 <br>感谢您对全城夺宝的支持，全城君送您" + "<font color=\"#FF4400\">" + OrderShareDetailWebView.coin_count + "</font>" + "个夺宝币，祝再次夺宝成功！"+"<br><br>ps: 您可以通过以下分享链接邀请好友注册，获得其" + "<font color=\"#FF4400\">"+"5%" + "</font>的消费提成哦~"));
	}
}
