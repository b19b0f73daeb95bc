/*
 * Shows an image captcha handed in by the caller and, on confirm, sends the phone number,
 * random_code and the typed answer through App.action.getIdCode to request an SMS code for the
 * purpose named by toWhat. pic_url and random_code are shared between the launch extras and
 * refreshCode, which replaces both together, so a submission always pairs the answer with the
 * image last loaded. On success the activity sets result GRAPHCODE_DONE, finishes, and posts the
 * same value to VerifyCodeActivity's countDownTimeHandler when one is set. Every answer code
 * except 7 closes the screen.
 */
package com.bravetia.duobao.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.VerifyCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphCodeActivity extends Activity implements View.OnClickListener{
	
	private EditText graph_code_input;
	private ImageView graph_code_img;
	private TextView to_refresh;
	private Button cancel_btn;
	private Button confirm_btn;
	private Dialog load_dialog;
	private String cellphone;
	private String pic_url;
	private String random_code;
	private String toWhat;
	private String tag="GraphCodeActivity";
	/**
	 * Used both as the activity result code and as the message what sent to the countdown handler.
	 */
	public static int GRAPHCODE_DONE = 1023;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph_code);
		//获取手机号
		Intent intent=getIntent();
		// The number is read under the extra key "celcphone"; a caller using another key leaves
		// cellphone null.
		cellphone=intent.getStringExtra("celcphone");
		pic_url=intent.getStringExtra("pic_url");
		random_code=intent.getStringExtra("random_code");
		// toWhat is passed on to getIdCode and picks the code 2 message; the values checked are
		// "regist", "phone" and "reset".
		toWhat=intent.getStringExtra("toWhat");
		initView();
		initEvent();

	}

	private void initView() {
		graph_code_input=(EditText) findViewById(R.id.graph_code_input);
		graph_code_img=(ImageView) findViewById(R.id.graph_code_img);
		// Glide loads the image asynchronously, so the view may be blank briefly.
		Glide.with(this).load(pic_url).into(graph_code_img);
		to_refresh=(TextView) findViewById(R.id.to_refresh);
		cancel_btn=(Button) findViewById(R.id.cancel_btn);
		confirm_btn=(Button) findViewById(R.id.confirm_btn);
	}

	private void initEvent() {
		graph_code_img.setOnClickListener(this);
		to_refresh.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(msg);
	}

	/**
	 * Any exception from show() is ignored and the dialog is still stored and returned.
	 */
	public Dialog showLoadDialog(String msg) {
		load_dialog = DialogUtil
				.createLoadingDialogWithBackCancel(this, msg);
		try {
			load_dialog.show();
		} catch (Exception e) {
		}
		return load_dialog;
	}


	public void hideLoadDialog() {
		// Cancels only while the activity is not finishing and a dialog has been created; before
		// any showLoadDialog it does nothing.
		if (this != null && !this.isFinishing() && load_dialog != null) {
			load_dialog.cancel();
		}
	}
	//更新验证码
	private void refreshCode() {
		App.action.getRandomCode(new CallbackHandlerSample(
				GraphCodeActivity.this) {

			@Override
			public void onSuccess(int result_code, JSONObject result) throws JSONException {
				// getInt throws JSONException when code_mode is absent; only mode 2 carries a new
				// image, other modes keep the old pic_url and random_code.
				Integer code_mode = result.getInt("code_mode");
				if (code_mode == 2) {
					random_code = result.getString("random_code");
					pic_url = result.getString("pic_url");
					Glide.with(GraphCodeActivity.this).load(pic_url).into(graph_code_img);
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.confirm_btn:
				String verifyCode = String.valueOf(graph_code_input.getText());
				// Only the exact empty string is rejected, so spaces pass.
				boolean isEmptyInput = "".equals(verifyCode);
				//检查图片验证码是否为空
				if (isEmptyInput) {
					ToastUtil.showToast("请输入图片中的验证码");
				}else{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("celphone",cellphone);
					map.put("random_code", random_code);
					map.put("verifyCode",verifyCode);
					showLoadDialog("正在提交");
					// The activity itself is passed as the context argument along with the
					// purpose.
					App.action.getIdCode(map, toWhat, this,
							new CallbackHandlerSample(GraphCodeActivity.this) {
								@Override
								public void onSuccess(int result_code,
										JSONObject result) throws JSONException {
									switch (result_code) {
									case 1:
										showToast("验证码发送成功，请注意接收");
										Logger.e("验证码发送成功");
										// The result is set before finish() so the caller's
										// onActivityResult receives GRAPHCODE_DONE.
										setResult(GRAPHCODE_DONE);
										finish();
										// The handler is static and may be null; finish() only
										// schedules closing, so sending after it still runs.
										if(VerifyCodeActivity.countDownTimeHandler != null )
										VerifyCodeActivity.countDownTimeHandler
												.sendEmptyMessage(GRAPHCODE_DONE);
										break;
									case 2:
										// If toWhat matches none of the three values no toast is
										// shown, yet the screen still closes.
										if ("regist".equals(toWhat)) {
											showToast("该手机号已被注册");
											Logger.e(tag, "该手机号已被注册");
										} else if ("phone".equals(toWhat)){
											showToast("该手机号已被绑");
											Logger.e(tag, "该手机号已被绑定");
										}else if("reset".equals(toWhat)){
											showToast("该手机号未注册");
											Logger.e(tag, "该手机号未注册");
										}
										finish();
										break;
									case 3:
										showToast("请等待一分钟再获取验证码");
										Logger.e(tag, "还没到时间获取验证码");
										finish();
										break;
									case 4:
										showToast("您的操作过于频繁，请明天再试");
										Logger.e(tag, "该手机号获取验证码过于频繁，请明天再试");
										finish();
										break;
									// A wrong captcha keeps the screen open and loads a fresh
									// image; the typed input is not cleared.
									case 7:
										showToast("图片验证码错误，请重试");
										refreshCode();
										break;
									// 请求失败
									default:
										showToast("验证码发送失败，请稍后重试");
										finish();
										break;
									}
								}

								@Override
								public void onFailure() {
									showToast("验证码发送失败，请稍后重试");
									finish();
								}
							
								@Override
								public void onFinish() {
									// The dialog from showLoadDialog is hidden here rather than in
									// onSuccess or onFailure.
									hideLoadDialog();
								}
							});
				}
				break;
			case R.id.graph_code_img:
				// Tapping the image and tapping the refresh text both fetch a new captcha.
				refreshCode();
				break;
			case R.id.to_refresh:
				refreshCode();
				break;
			default:
				break;
			}		
	}
}
