/*
 * Collects a suggestion and a contact text, sends them with the app version through
 * App.action.feekback, and closes the screen once the server answers with code 1. onCreate adds
 * the layout, then initView binds the widgets, then initEvent installs the submit handler, which
 * needs those fields already bound.
 */
package com.bravetia.duobao.view.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.UpdateManager;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private Button feedback;
	private EditText suggest,contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_feed_back);
		initView();
		initEvent();
	}
	
	private void initView() {
		 action_bar.setIsRightButtonVisible(false);
		 action_bar.setBarTitleName("意见反馈");
		 feedback = (Button) findViewById(R.id.feedback);
		 suggest = (EditText) findViewById(R.id.suggest);
		 contact = (EditText) findViewById(R.id.contact);
	}
	
	
	private void initEvent() {
		//点击提交
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is shown before the request and cancelled only in onFinish,
				// so it stays up until the callback ends.
				final Dialog dialog = DialogUtil.createLoadingDialogWithBackCancel(FeedBackActivity.this, "提交中");
				dialog.show();
				// String.valueOf turns the Editable into plain text; an empty field gives an empty
				// string.
				String suggest_str=String.valueOf(suggest.getText());
				String contact_str=String.valueOf(contact.getText());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", suggest_str);
				map.put("contact", contact_str);
				map.put("app_version", UpdateManager.getVersionName(FeedBackActivity.this));
				App.action.feekback(map,new CallbackHandlerSample(FeedBackActivity.this){
					@Override
					public void onSuccess(int result_code, JSONObject result)
							throws JSONException {
						// Only code 1 closes the screen; any other code leaves the typed text in
						// place so the user can submit again.
						switch(result_code){
						case 1:
							showToast("反馈建议提交成功！");
							finish();
							break;
						default:
							showToast("反馈建议提交失败，请重试！");
							break;
						}
					}
					@Override
					public void onFinish() {
						// The base onFinish runs first, then the dialog created for this click is
						// cancelled.
						super.onFinish();
						dialog.cancel();
					}
					
				});
				
			}
		});
		
		
	}

}
