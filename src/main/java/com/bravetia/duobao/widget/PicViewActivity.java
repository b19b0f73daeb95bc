/*
 * Loads the image URL passed in the headicon extra with Glide, falling back to default_img on
 * failure, and closes when the picture is tapped.
 */
package com.bravetia.duobao.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;

public class PicViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate to turn off the opening transition animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_view);

		ImageView pic_view = (ImageView)findViewById(R.id.pic_view);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		String headicon = b.getString("headicon");
		Glide.with(this).load(headicon).dontAnimate().error(R.drawable.default_img).into(pic_view);

		pic_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
