/*
 * Shared screen where the user enters a phone number, requests an SMS code and submits it. The
 * "toWhat" extra ("regist", "phone" or "reset") changes the title, the submit text, the agreement
 * section and the key-2 messages. Requesting a code first fetches a random code. With code_mode 1
 * the SMS request is sent at once; with code_mode 2 GraphCodeActivity opens with a picture url.
 * The static countDownTimeHandler starts the resend countdown on the code button when it receives
 * GRAPHCODE_DONE. Submitting binds the number for "phone"; otherwise the number and code go on to
 * PasswordSetActivity.
 */
package com.bravetia.duobao.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.CountDownUtil;
import com.bravetia.duobao.utils.FormatUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.user.GraphCodeActivity;
import com.bravetia.duobao.view.webview.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 手机验证码验证共用页面 <br>
 * toWhat值 regist 代表注册过来的，phone代表手机绑定过来的，reset代表找回密码过来的
 */
public class VerifyCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private String tag = "VerifyCodeActivity";
	public static int totalTime = 60;
	private Button verifyIdCodeSubmit;
	private Button getIdcode;
	private EditText phoneInput;
	private EditText idCodeInput;
	private String toWhat;
	private boolean isRegist;
	private Intent intent;
	private String title;
	private Button toLogin;
	private Button agree_xy;
	private ImageView agree_btn;
	/**
	 * Starts true to match the submit button being enabled at first; the agree_btn click flips it
	 * together with the button's state.
	 */
	private boolean isXYChoose=true;
	private boolean isTimerActive = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_verifycode);
		Intent intent=getIntent();
		// getExtras() must not be null, so this screen has to be launched with a bundle carrying
		// "toWhat".
		toWhat=intent.getExtras().getString("toWhat");
		if("regist".equals(toWhat)){
			// Runs before initView, which works because addContentView has already set the layout
			// the views are found in.
			showRegistInfo();
		}
		initView();
		initData();
		initEvent();
	}

	/**
	 * 显示注册时的协议部分
	 */
	private void showRegistInfo() {
		Button toLogin=(Button)findViewById(R.id.toLogin);
		RelativeLayout agree_layout=(RelativeLayout)findViewById(R.id.agree_layout);
		toLogin.setVisibility(View.VISIBLE);
		agree_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * Static, so each new instance's initData replaces it and only the latest screen receives the
	 * countdown message.
	 */
	public static Handler countDownTimeHandler; 
	/**
	 * 功能描述：初始化View控件<br>
	 */
	private void initView() {

		action_bar.setBarTitleName("手机号码验证");// 设置标题
		action_bar.setIsRightButtonVisible(false);
		verifyIdCodeSubmit=(Button)findViewById(R.id.toVerifyIdCode);
		// Overrides the default title set just above, so the order of these calls matters.
		if("phone".equals(toWhat)){
			action_bar.setBarTitleName("手机号码绑定");//设置标题
			verifyIdCodeSubmit.setText("立即绑定");
		}
		getIdcode = (Button) findViewById(R.id.getIdcode);
		toLogin=(Button)findViewById(R.id.toLogin);
		agree_xy=(Button)findViewById(R.id.agree_xy);
		agree_btn=(ImageView)findViewById(R.id.agree_btn);
		phoneInput=(EditText)findViewById(R.id.phoneInput);
		idCodeInput=(EditText)findViewById(R.id.idCodeInput);
	}

	/**
	 * 功能描述：初始化数据<br>
	 */
	private void initData() {
		// Each GRAPHCODE_DONE builds a new CountDownUtil timer for getIdcode and sends it message
		// 1, the same call made after a successful SMS send.
		countDownTimeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == GraphCodeActivity.GRAPHCODE_DONE) {// 倒计时
					new CountDownUtil().getCountDownTimer(
							getIdcode).sendEmptyMessage(1);
				}
			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 功能描述：初始化监听事件<br>
	 */
	private void initEvent() {
		verifyIdCodeSubmit.setOnClickListener(this);
		getIdcode.setOnClickListener(this);
		toLogin.setOnClickListener(this);
		agree_xy.setOnClickListener(this);
		agree_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getIdcode:
			final String cellphone = String.valueOf(phoneInput.getText());
			// The empty check comes first so an empty field gets its own toast instead of the
			// format error.
			if ("".equals(cellphone)) {
				ToastUtil.showTextToast(this, "请输入您的手机号码");
				break;
			}

			if(!FormatUtil.isMobileNO(cellphone)){
				ToastUtil.showTextToast(this, "您的手机号格式不正确");
				break;
			}

			showLoadDialog("请稍候");
			action.getRandomCode(new CallbackHandlerSample(this) {
				
				@Override
				public void onSuccess(int key, JSONObject json) throws JSONException {
					// Hidden on every answer; code_mode 1 shows its own dialog for the SMS request.
					hideLoadDialog();
					if (key == 1) {
						// 成功返回随机码
						Integer code_mode = json.getInt("code_mode");
						final String random_code = json.getString("random_code");
						Logger.e(tag, "随机码获取成功");
						Map<String, Object> idcodeParams = new HashMap<String, Object>();
						idcodeParams.put("celphone", cellphone);
						idcodeParams.put("random_code", random_code);
						// A code_mode other than 1 or 2 only leaves the dialog hidden; nothing
						// else happens.
						if (code_mode == 1) {
							// 直接获取验证码
							hideLoadDialog();
							showLoadDialog("正在获取验证码");
							action.getIdCode(idcodeParams, toWhat,
									VerifyCodeActivity.this,
									new CallbackHandlerSample(VerifyCodeActivity.this) {
										
										@Override
										public void onSuccess(int key, JSONObject json) throws JSONException {
											// Key 1 sent, 2 depends on toWhat (number already
											// taken for regist or phone, unregistered for reset),
											// 3 one-minute wait, 4 daily limit, 7 wrong picture
											// code; other keys give the generic failure.
											switch (key) {
											case 1:
												showToast("验证码发送成功，请注意接收");
												Logger.e(tag, "验证码发送成功");
												// The countdown starts only on key 1, so a refused
												// request leaves the button usable.
												new CountDownUtil()
														.getCountDownTimer(
																getIdcode)
														.sendEmptyMessage(1);
												break;
											case 2:
												if ("regist".equals(toWhat)) {
													showToast("该手机号已被注册");
													Logger.e(tag, "该手机号已被注册");
												} else if ("phone".equals(toWhat)) {
													showToast("该手机号已被绑");
													Logger.e(tag, "该手机号已被绑定");
												} else if ("reset".equals(toWhat)) {
													showToast("该手机号未注册");
													Logger.e(tag, "该手机号未注册");
												}
												break;
											case 3:
												showToast("请等待一分钟再获取验证码");
												Logger.e(tag, "还没到时间获取验证码");
												break;
											case 4:
												showToast("您的操作过于频繁，请明天再试");
												Logger.e(tag, "该手机号获取验证码过于频繁，请明天再试");
												break;
											case 7:
												showToast("图形验证码错误，请重试");
												break;
											default:
												showToast("验证码发送失败，请稍后重试");
												break;
											}
										}
										
										@Override
										public void onFailure() {
											showToast("验证码发送失败，请稍后重试");
										}
										
										@Override
										public void onFinish() {
											// Closes the "正在获取验证码" dialog, which is left open by
											// the empty onFinish of the random-code request.
											hideLoadDialog();
										}
									});

						} else if (code_mode == 2) {
							// 弹框让填写图形验证码
							hideLoadDialog();
							final String pic_url = json.getString("pic_url");
							// The picture url, random code, phone and toWhat are bundled for
							// GraphCodeActivity, started with request code 0.
							Bundle bundle = new Bundle();
							bundle.putString("pic_url", pic_url);
							bundle.putString("random_code", random_code);
							bundle.putString("celcphone", cellphone);
							bundle.putString("toWhat", toWhat);
							Intent intent = new Intent(
									VerifyCodeActivity.this,
									GraphCodeActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);

						}
					} else {
						showToast("短信验证码获取失败，请重试");
					}
				}
				
				@Override
				public void onNetworkError() {
					super.onNetworkError();
					hideLoadDialog();
				}
				@Override
				public void onFailure() {
					super.onFailure();
					hideLoadDialog();
				}
				// Left empty so the SMS request's dialog stays open until that request's own onFinish
				// hides it; onSuccess and the error paths above hide this request's dialog.
				@Override
				public void onFinish() {
				}
			});
			break;
		case R.id.agree_btn:
			//切换状态
			if(!isXYChoose){
				agree_btn.setImageResource(R.drawable.choose);
				verifyIdCodeSubmit.setBackgroundResource(R.drawable.selector_red_btn_effect);
				verifyIdCodeSubmit.setEnabled(true);
				isXYChoose=true;
			}else{
				agree_btn.setImageResource(R.drawable.nochoose);
				verifyIdCodeSubmit.setBackgroundResource(R.drawable.selector_red_btn_effect_enable_false);
				verifyIdCodeSubmit.setEnabled(false);
				isXYChoose=false;
			}
			break;
		case R.id.agree_xy:
			// Opens the service agreement in CommonWebView with a fixed title and url.
			Bundle bundle=new Bundle();
			bundle.putString("title","服务协议");
			bundle.putString("url","http://m.shop.example/page/agreedoc/index.html");
			gotoActivity(CommonWebView.class, bundle);
			break;
		case R.id.toVerifyIdCode:
			// 验证短信验证码
			final String phone = String.valueOf(phoneInput.getText());
			final String idCode = String.valueOf(idCodeInput.getText());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("captcha", idCode);
			params.put("celphone", phone);
		
			action.verifyIdCode(params, toWhat, this, new CallbackHandlerSample(this) {
				
				@Override
				public void onSuccess(int key, JSONObject json) throws JSONException {					
					// The key is not checked: every onSuccess call takes the success path for the
					// current toWhat.
					if (("phone").equals(toWhat)) {
						log("修改手机号成功回调");
						showToast("手机号绑定成功");
						// Keeps the cached user in App in step with the newly bound number.
						App.user.setCelphone(phone);
						finish();
					} else {
						log("验证验证码成功回调");
						// 验证码校验成功
						showToast("请设置您的密码");
						Bundle bundle=new Bundle();
						bundle.putString("celphone", phone);
						bundle.putString("captcha", idCode);
						bundle.putString("toWhat", toWhat);
						// PasswordSetActivity receives phone, captcha and toWhat; finishing here
						// keeps this screen out of the back stack.
						gotoActivity(PasswordSetActivity.class, bundle);
						finish();
					}				
					
				}					
				
			});
			break;

		case R.id.toLogin:
			// Finishing returns to whichever screen opened this one.
			finish();
			break;

		}

	}
}
