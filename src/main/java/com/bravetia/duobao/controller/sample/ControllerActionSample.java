/*
 * Implements the app's controller layer. Most methods hand their arguments to the matching request
 * on a NetApiSample and report back through the caller's CallbackHandler. The login, verification,
 * payment, cart and server-check methods first wrap that handler in an anonymous
 * CallbackHandlerSample, which reads the server's integer result key and turns it into the
 * caller's onSuccess, onFailure or onFinish calls. Login flows share global state in App
 * (isLogined, the login and user preference editors, user, cookieStore) and after a successful
 * login chain into getHB, getUserInfo and bindUserInfo. Payment flows pass server-issued
 * parameters to a payment SDK, and the cart methods keep ShopCarHelper.order_list in step with the
 * server.
 */
package com.bravetia.duobao.controller.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.api.HeepayPlugin;
import com.igexin.sdk.PushManager;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.model.AliPayResult;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.model.UserBo;
import com.bravetia.duobao.netapi.NetApi;
import com.bravetia.duobao.netapi.NetApiSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.MD5Utils;
import com.bravetia.duobao.utils.PacketUtil;
import com.bravetia.duobao.utils.ShopCarHelper;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.utils.UpdateManager;
import com.bravetia.duobao.utils.UserInfoUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.account.RechargeActivity;
import com.bravetia.duobao.view.account.VerifyCodeActivity;
import com.bravetia.duobao.view.order.ToPayActivity;
import com.bravetia.duobao.view.webview.PayWebView;
import com.bravetia.duobao.wxapi.WXPayEntryActivity;
import com.jhpay.sdk.JHpayInterface;
import com.loopj.android.http.RequestParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state besides the api reference; results reach callers only through the
 * handler passed to each method, usually after a network request completes.
 */
public class ControllerActionSample implements ControllerAction{
	
	/**
	 * Log tag for the Logger and Log calls in this class, including those inside the anonymous
	 * handlers.
	 */
	private String TAG="ControllerActionSample";

	/**
	 * Every network request in this class goes through this one NetApiSample; each
	 * ControllerActionSample creates its own.
	 */
	private NetApi api = new NetApiSample();

	@Override
	public void phoneLogin(Map<String, Object> args,
			final CallbackHandler callback, final Context context) {
		// Both values are read with a String cast, so callers must store strings under these keys.
		final String celphone = (String) args.get("celphone");
		final String password = (String) args.get("password");
		// Checks run in order and stop at the first problem: empty phone, then a phone whose
		// length is not exactly 11 (a 10-digit entry is rejected), then empty password. Each
		// rejection shows a toast and calls only onFinish, never onFailure, and sends no request.
		if ("".equals(celphone)) {
			ToastUtil.showTextToast(context, "请输入您的手机号码");
			callback.onFinish();
		} else if (celphone.length() != 11) {
			ToastUtil.showTextToast(context, "您的手机号码不正确哦");
			callback.onFinish();
		} else if ("".equals(password)) {
			ToastUtil.showTextToast(context, "密码不能为空");
			callback.onFinish();
		} else {
			// Replaces the typed password in the caller's own map with its MD5 hash before
			// sending, so after this call the map no longer holds the plain password.
			args.put("password", MD5Utils.md5(password));
			api.phoneLogin(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)
						throws JSONException {
					switch (key) {
					case 1://登录成功
						// onSuccess fires before the token is saved. The same callback is later
						// given to getUserInfo, which calls onSuccess(null) again once the profile
						// has loaded.
						callback.onSuccess(null);
						Logger.e(TAG,"手机登录成功,key"+key);
						App.isLogined = true;// 登录成功后，应该将这个标识置为true
						// Clearing first makes the stored login entries match this response only.
						// The three values are read with String casts, so the server must send
						// them as strings.
						App.loginPrefEditor.clear();// 先清空
						// 将得到的display_id和login_token存进偏好设置里面
						App.loginPrefEditor.putString(App.display_id_key,(String) response.get("display_id"));
						App.loginPrefEditor.putString(App.login_token_key,(String) response.get("login_token"));
						App.loginPrefEditor.putString(App.expired_time_key,(String) response.get("expired_time"));
						App.loginPrefEditor.commit();// 提交到偏好设置
						// Once the token is saved, three follow-up requests start: getHB through
						// PacketUtil, getUserInfo to fill App.user, and bindUserInfo to register
						// this device under the returned display_id.
						getHB(context);
						getUserInfo(context, callback);//登录成功后获取用户资料
						bindUserInfo(context, response.getString("display_id"));
						break;
					// A key other than 1 or 2 matches no case, so nothing is reported from
					// onSuccess and the caller hears only onFinish.
					case 2://手机或密码不正确
						callback.onFailure();
						ToastUtil.showTextToast(context, "手机号或密码不正确");
						Logger.e(TAG,"手机或密码错误,key="+key);
						break;
					}

				}

				@Override
				public void onFailure() {
					Logger.e(TAG,"登录失败");
					callback.onFailure();
				}

				@Override
				public void onFinish() {
					callback.onFinish();
				}

			});
		}
	}

	@Override
	public void wxLogin(Map<String, Object> args,
			final CallbackHandler callback, final Context context) {
		// Overrides only onSuccess, so this handler passes no network failure or completion to
		// callback. The caller hears back only through the key cases below or through login().
		api.wxLogin(args, new CallbackHandlerSample(context) {
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				switch (key) {
				case 3://微信绑定失败，返回3
					Logger.e(TAG,"微信授权失败(授权验证失败，重新认证),key"+key);
					callback.onFailure();
					callback.onFinish();
					break;
				case 4://合法用户，获取资料失败，返回4
					Logger.e(TAG,"微信授权失败(获取个人信息失败，重新认证),key"+key);
					callback.onFailure();
					callback.onFinish();
					break;
				case 1://首次登陆，返回display_id和login_token
				case 2://已绑定账号，返回display_id和login_token
					// Keys 1 and 2 carry the credentials. The whole response is turned into a map
					// and given to login(), which checks its expired_time and then sends the map
					// to api.login.
					Map<String, Object> map = GsonUtils.getMapForJson(response.toString());
					login(map, context, callback);
					break;
				default:
					Logger.e(TAG, "微信登录失败：" + key);
					callback.onFailure();
					callback.onFinish();
					break;
				}
			}
		});
	}

	@Override
	public void qqLogin(Map<String, Object> args,
			final CallbackHandler callback, final Context context) {
		// Same flow as wxLogin with one more rejection key, 5. Keys 3, 4, 5 and any unknown key
		// all report onFailure and then onFinish.
		api.qqLogin(args, new CallbackHandlerSample(context) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				switch (key) {
				case 5://用户非法，拒绝授权登录，返回5
						Logger.e(TAG,"qq授权失败(用户非法，拒绝授权登录),key"+key);
						callback.onFailure();
						callback.onFinish();
						break;
				case 4://合法用户，获取资料失败，返回4
					Logger.e(TAG,"qq授权失败(获取个人信息失败，重新认证),key"+key);
					callback.onFailure();
					callback.onFinish();
					break;
				case 3://qq绑定失败，返回3
					Logger.e(TAG,"qq授权失败(授权验证失败，重新认证),key"+key);
					callback.onFailure();
					callback.onFinish();
					break;
				case 1://首次登陆，返回display_id和login_token
				case 2://已绑定账号，返回display_id和login_token
					Map<String, Object> map = GsonUtils.getMapForJson(response.toString());
					login(map, context, callback);
					break;
				default:
					Logger.e(TAG, "qq登录失败：" + key);
					callback.onFailure();
					callback.onFinish();
					break;
				}
			}
		});
	}

	@Override
	public void login(final Map<String, Object> args, final Context context,final CallbackHandler callback) {
		// expired_time comes from the caller's map. The token goes to the server only when
		// LoginUtil.checkExpired returns true; otherwise the method fails locally and sends no
		// request.
		String expired_time = (String) args.get("expired_time");
		if (LoginUtil.checkExpired(expired_time)) {
			// 未过期
			api.login(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response) throws JSONException {
					// Key 1 repeats the phoneLogin bookkeeping: store the three login values from
					// the response, then start getHB, getUserInfo and bindUserInfo.
					switch (key) {
					case 1:// 登录成功
						App.isLogined = true;// 登录成功后，应该将这个标识置为true
						Logger.e(TAG, "登录成功");
						App.loginPrefEditor.clear();// 先清空
						// 将得到的display_id和login_token存进偏好设置里面
						App.loginPrefEditor.putString(App.display_id_key,(String) response.get("display_id"));
						App.loginPrefEditor.putString(App.login_token_key,(String) response.get("login_token"));
						App.loginPrefEditor.putString(App.expired_time_key,(String) response.get("expired_time"));
						App.loginPrefEditor.commit();// 提交到偏好设置
						getHB(context);
						getUserInfo(context, callback);
						bindUserInfo(context,response.getString("display_id"));
						break;
					case 2:// 登录失败,用户名或密码不正确，或登录口令失效
						// Key 2 clears the logged-in flag but leaves the stored login preferences
						// as they were.
						App.isLogined = false;
						Logger.e(TAG, "登录失败,用户名或密码不正确，或登录口令失效");
						callback.onFailure();
						callback.onFinish();
						break;
					}
				}

				@Override
				public void onFinish() {
					// callback is null-checked here, but case 2 and the expired branch call it
					// without a check, so callers of login must pass a non-null callback.
					if (callback != null) {
						callback.onFinish();
					}
				}
			});
		} else {
			// 登录口令过期
			App.isLogined = false;
			Logger.e(TAG, "登录口令过期");
			callback.onFailure();
			callback.onFinish();
		}
	}

	@Override
	public void autoLogin(final Context context, final CallbackHandler callback) {
		// Rebuilds the login request from what an earlier successful login stored. When nothing is
		// stored, all three reads return null and checkExpired decides the branch.
		String expired_time = App.loginPreferences.getString(App.expired_time_key,null);
		if (LoginUtil.checkExpired(expired_time)) {
			// 未过期
			String display_id = App.loginPreferences.getString(App.display_id_key, null);
			String login_token = App.loginPreferences.getString(App.login_token_key,null);
			// Only display_id and login_token are sent; expired_time is used just for the local
			// check above.
			final Map<String, Object> args = new HashMap<String, Object>();
			args.put("display_id", display_id);
			args.put("login_token", login_token);
			api.login(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response) throws JSONException {
					switch (key) {
					case 1:// 登录成功
						App.isLogined = true;// 登录成功后，应该将这个标识置为true
						Logger.e(TAG, "自动登录成功");
						App.loginPrefEditor.clear();// 先清空
						// 将得到的display_id和login_token存进偏好设置里面
						App.loginPrefEditor.putString(App.display_id_key,(String) response.get("display_id"));
						App.loginPrefEditor.putString(App.login_token_key,(String) response.get("login_token"));
						App.loginPrefEditor.putString(App.expired_time_key, (String) response.get("expired_time"));
						App.loginPrefEditor.commit();// 提交到偏好设置
						getHB(context);
						getUserInfo(context, callback);
						bindUserInfo(context,response.getString("display_id"));
						break;
					case 2:// 登录失败,用户名或密码不正确，或登录口令失效
						Logger.e(TAG, "自动登录失败,用户名或密码不正确，或登录口令失效");
						// Unlike login(), a null callback is accepted throughout. Key 2 reports
						// onFailure, and the onFinish override below reports completion.
						if(callback!=null){
							callback.onFailure();
						}
						break;
					}
				}

				@Override
				public void onFinish() {
					if (callback != null) {
						callback.onFinish();
					}
				}
			});
		} else {
			// 登录口令过期
			if (callback != null) {
				// With an expired or missing token no request is made, and a non-null caller gets
				// onFailure and then onFinish.
				callback.onFailure();
				callback.onFinish();
			}
		}

	}

	@Override
	public void logout(CallbackHandler callback) {
		// Logout happens locally first and does not wait for the server. Only after the cleared
		// login preferences commit are the cookies, login flag, user object and loginType reset
		// and the caller told of success.
		App.loginPrefEditor.clear();
		if (App.loginPrefEditor.commit()) {
			App.cookieStore.clear();//将本地的cookie清除
			App.isLogined = false;
			App.user = new UserBo();
			App.loginType = 0;
			callback.onSuccess(null);
			// The server is told afterwards, through a handler that ignores every outcome except
			// logging key 1, so a failed logout request leaves the local logout in place.
			api.logout(new CallbackHandler() {
				@Override
				public void onSuccess(ResponseBo response) {
					if (response.getKey() == 1) {
						Logger.e(TAG, "退出登录成功");
					}
				}

				@Override
				public void onFailure(Throwable throwable, int statusCode) {
				}

				@Override
				public void onFailure() {
				}

				@Override
				public void onHandleFailure() {
				}

				@Override
				public void onFinish() {
				}
			});// 发送登出消息通知，这里无需等待服务器返回
		} else {
			// When commit returns false nothing is reset, so App.isLogined keeps its old value.
			callback.onFailure();
			Logger.e(TAG, "退出登录失败");
		}

	}
	
	/**
	 * Delegates to PacketUtil.getHB. Each successful login branch in this class calls it.
	 */
	public void getHB(Context context){
		PacketUtil.getHB(context);
	}

	/**
	 * Sends device and app details tied to display_id. The result is only logged for key 1 and
	 * nothing is reported to any caller.
	 */
	public void bindUserInfo(Context context,String display_id) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("display_id", display_id);//用户编号
		// getui_cid is the push client id that PushManager returns for this context.
		map.put("getui_cid", PushManager.getInstance().getClientid(context));//个推编号
		map.put("device_id", UserInfoUtil.getDeviceId());//设备唯一id
		map.put("phone_type", UserInfoUtil.getMODEL());//手机型号
		map.put("phone_brand", UserInfoUtil.getBRAND());//手机品牌
		map.put("phone_number", UserInfoUtil.getNumber());//用户电话
		map.put("phone_imei", UserInfoUtil.getIMEI());//手机IMEI
		map.put("phone_iesi", UserInfoUtil.getIESI());//手机IESI
		map.put("os_version", UserInfoUtil.getVersion());//系统版本
		// The version name gets a leading v, so 1.2.0 is sent as v1.2.0.
		map.put("app_version", "v"+UpdateManager.getVersionName(context));//app版本号
		api.bindUserInfo(map,new CallbackHandlerSample(context){
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				switch (key) {
				case 1:
					Logger.e("-------------------------------UserInfo提交成功");
					break;
				default:
					
					break;
				}
				
			}
			
		});
	}
	@Override
	public void getUserInfo(final Context context, final CallbackHandler callback) {
		// Takes no arguments here. Each successful login branch calls it after storing the token.
		api.getUserInfo(new CallbackHandlerSample(context) {
			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				switch (key) {
				case 1:
					try {
						// Tags crash reports with the nickname, display_id, login mode and app
						// version. For example, nickName Tom, display_id 1001, login_mode 2 and
						// version 1.2 give Tom(1001),登录模式：2,版本：1.2.
						CrashReport.setUserId(response.get("nickName")+"("+response.get("display_id")+"),登录模式："+response.get("login_mode")+",版本："+UpdateManager.getVersionName(context));
						// pic_id and login_mode arrive as strings and are parsed. A missing field,
						// a non-string value or a non-numeric id throws into the catch below,
						// which only logs. In that case the caller gets no onSuccess, and App.user
						// may be left partly updated because the setters run in order.
						App.user.setPic_id(Integer.parseInt((String) response.get("pic_id")));
						App.user.setDisplay_id((String) response.get("display_id"));
						App.user.setNickName((String) response.get("nickName"));
						App.user.setPic_url((String) response.get("pic_url"));
						App.user.setPic_time((String) response.get("pic_time"));
						App.user.setUser_wealth((String) response.get("user_wealth"));
						App.user.setLogin_mode(Integer.parseInt((String) response.get("login_mode")));
						App.user.setCelphone((String) response.get("celphone"));
						// Clearing first leaves the user preferences holding exactly these four
						// entries. head_icon and nick_name are stored under names that differ from
						// the response fields.
						App.userPrefEditor.clear();// 先清空个人信息存储池
						App.userPrefEditor.putString("display_id",response.getString("display_id"));
						App.userPrefEditor.putString("head_icon",response.getString("pic_url"));
						App.userPrefEditor.putString("nick_name",response.getString("nickName"));
						App.userPrefEditor.putString("user_wealth",response.getString("user_wealth"));
						App.userPrefEditor.commit();// 提交到偏好设置
						if(callback!=null){
							callback.onSuccess(null);
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					break;
				}
			}

			// Each override below runs the CallbackHandlerSample handling first, then forwards to
			// the caller when one was given.
			@Override
			public void onFailure() {
				super.onFailure();
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onNetworkError() {
				super.onNetworkError();
				if (callback != null) {
					callback.onNetworkError();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}
				
	/**
	 * This and the similar one-line methods below ignore context and pass args and callback
	 * straight to the same-named NetApi request, so the caller sees NetApi's callbacks unchanged.
	 */
	@Override
	public void checkIsKm(Context context,Map<String, Object> args,
			CallbackHandler callback) {
		api.checkIsKm(args,callback);
	}

	@Override
	public void initNetData(Context context, CallbackHandler callback) {
		// Unlike most pass-throughs, context is forwarded to the api here.
		api.initNetData(context,callback);
	}

	@Override
	public void getChannel(Context context,Map<String, Object> args, CallbackHandler callback) {
		api.getChannel(args,callback);
	}

	@Override
	public void MatchUniqueId(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.MatchUniqueId(args,callback);
	}

	@Override
	public void getRandomCode(CallbackHandler callback) {
		api.getRandomCode(callback);
	}
	
	@Override
	public void getIdCode(Map<String, Object> args, String toWhat, Context context, CallbackHandler callback) {
		// toWhat is passed through unchanged, as in verifyIdCode and setPassword.
		api.getIdCode(args,toWhat,callback);
	}
	
	@Override
	public void verifyIdCode(Map<String, Object> args, String toWhat, final Context context, final CallbackHandler callback) {
		// An empty phone or captcha only shows a toast: no request is sent and callback is not
		// called at all.
		if("".equals(args.get("celphone"))){
			ToastUtil.showTextToast(context, "请输入您的手机号码");
		}else if ("".equals(args.get("captcha"))) {
			ToastUtil.showTextToast(context, "请输入验证码");
		}else{
			((VerifyCodeActivity)context).showLoadDialog("正在验证");
			api.verifyIdCode(args,toWhat,new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key,JSONObject response) throws JSONException {
					switch (key) {
					case 1:
						// Only key 1 reaches the caller. Any other key and any failure end in a
						// toast, and this handler never calls callback's onFailure or onFinish.
						callback.onSuccess(null);
						break;
					default:
						ToastUtil.showTextToast(context, "验证码不正确，请重试");
						break;
					}
				}
				@Override
				public void onFailure() {
					super.onFailure();
					ToastUtil.showTextToast(context, "验证码验证失败，请稍后重试");
				}
				
				@Override
				public void onFinish() {
					((VerifyCodeActivity)context).hideLoadDialog();
				}
			});
		}
		
	}

	@Override
	public void setPassword(Map<String, Object> args, String toWhat,final Context context,final CallbackHandler callback) {
		api.setPassword(args,toWhat,callback);
	}

	@Override
	public void updateNickName(final String nickName, Context context,final CallbackHandler callback) {
		// An empty name, or one longer than 20 chars by String.length (21 is rejected, 20
		// accepted), shows a toast and calls onFinish without sending a request.
		if("".equals(nickName)){
			ToastUtil.showTextToast(context, "请输入昵称");
			callback.onFinish();
		}else if(nickName.length()>20){
			ToastUtil.showTextToast(context, "字数太多啦~");
			callback.onFinish();
		}else{
			Map<String, Object> args = new HashMap<String,Object>();
			args.put("nickName", nickName);
			api.updateNickname(args,callback);
		}
		
	}

	@Override
	public void uploadHeadIcon(RequestParams params, Context context,
			final CallbackHandler callback) {
		api.uploadHeadIcon(params,callback);
	}

	@Override
	public void getAreaData(Map<String, Object> args, Context context, CallbackHandler callback) {
		api.getAreaData(args,callback);
	}

	@Override
	public void addAddress(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.addAddress(args,callback);
	}
	
	/**
	 * Each real-address method has a virtual-address twin that differs only in the NetApi call it
	 * makes.
	 */
	@Override
	public void addVirtualAddress(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.addVirtualAddress(args, callback);
	}

	@Override
	public void updateAddress(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.updateAddress(args,callback);
	}
	
	@Override
	public void updateVirtualAddress(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.updateVirtualAddress(args, callback);
	}

	@Override
	public void getAddrList(Context context, CallbackHandler callback) {
		api.getAddrList(callback);
	}
	
	@Override
	public void getVirtualAddrList(Context context, CallbackHandler callback) {
		api.getVirtualAddrList(callback);
	}

	@Override
	public void delAddress(Map<String, Object> args, CallbackHandler callback) {
		api.delAddress(args,callback);
	}
	
	@Override
	public void delVirtualAddress(Map<String, Object> args, CallbackHandler callback) {
		api.delVirtualAddress(args, callback);
	}

	@Override
	public void getAddrItem(Context context, Map<String, Object> args,CallbackHandler callback) {
		api.getAddrItem(args,callback);
	}
	
	@Override
	public void getVitualAddrItem(Context context, Map<String, Object> args,CallbackHandler callback) {
		api.getVitualAddrItem(args, callback);
	}

	@Override
	public void rechargePayCheck(Map<String, Object> args, final Context context,final CallbackHandler callback) {
		// Wraps the key and body in a ResponseBo so the caller can branch on the key itself.
		api.rechargePayCheck(args,new CallbackHandlerSample(context){
			@Override
			public void onSuccess(int key, JSONObject response)throws JSONException {
				ResponseBo responseBo = new ResponseBo();
				responseBo.setKey(key);
				responseBo.setResponse(response);
				callback.onSuccess(responseBo);
			}
			
			@Override
			public void onFailure(Throwable error, int errorCode) {
				// The caller first gets onFailure(error, code). Calling onFinish() then runs this
				// handler's own finish, which gives the caller onFinish.
				callback.onFailure(error,errorCode);
				onFinish();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				callback.onFinish();
			}
		});
	}

	@Override
	public void rechargePay(int pay_type,Map<String, Object> args,
			final Context context, final CallbackHandler callback) {
		// pay_type picks the channel. A value other than 2, 3, 4, 5, 6, 7 or 9 matches no case, so
		// nothing is sent and callback is never called. Every channel except 3 casts context to
		// RechargeActivity or Activity, so context must be the recharge screen.
		switch (pay_type) {
		case 2://支付宝充值			
			api.rechargeAliPay(args,new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response) throws JSONException {
					switch (key) {
					case 1:
						// payInfo is the order string handed to PayTask, and inpour_id is the
						// recharge id, which is put back into the response before success is
						// reported.
						final String payinfo = String.valueOf(
								response.get("payInfo"));				
						final Integer inpour_id = response.getInt("inpour_id");
						Logger.e("alipay充值信息获取成功，payinfo=" + payinfo);
						// PayTask.pay returns its result only when the payment flow ends, so it
						// runs on a new thread instead of the main thread.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// Gives the worker thread a Looper so the failure toast can be
								// created there. Looper.loop at the end then keeps this thread
								// serving its queue.
								Looper.prepare();
								// 构造PayTask 对象
								PayTask alipay = new PayTask((RechargeActivity) context);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payinfo);
								Logger.e("alipay调用充值接口成功，result=" + result);
								AliPayResult payResult = new AliPayResult(
										result);
								payResult.getResult();
								String resultStatus = payResult.getResultStatus();
								// 判断resultStatus 为“9000”则代表支付成功
								if (TextUtils.equals(resultStatus, "9000")) {
									Logger.e("充值成功，resultStatus="+ resultStatus);
									try {
										response.put("inpour_id", inpour_id);
										ResponseBo responseBo = new ResponseBo();
										responseBo.setResponse(response);
										// Success is reported from the worker thread, so UI work
										// in the caller's onSuccess runs off the main thread
										// unless it posts back.
										callback.onSuccess(responseBo);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// 判断resultStatus 为非"9000"则代表可能支付失败
									// "8000"代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
									if (TextUtils.equals(resultStatus, "8000")) {										
										Logger.e("充值结果确认中，最终交易是否成功以服务端异步通知为准，resultStatus="+ resultStatus);
									} else {
										Logger.e("充值失败，用户主动取消充值，或者系统返回的错误，resultStatus="+ resultStatus);
									}
									// The pending 8000 status and an outright failure end the same
									// way: a toast and onFinish, without onFailure.
									ToastUtil.showTextToast(context, "充值失败，请重试");
									callback.onFinish();
								}
								Looper.loop();
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();						
						break;

					// A non-1 key means the server returned no payment parameters, so the user
					// sees a toast and the caller gets onFinish.
					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onFailure() {
					// A failed request is reported only as onFinish, as in each recharge channel
					// below.
					callback.onFinish();
				}
			});
			break;
		case 3://微信充值
			api.rechargeWxPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)
						throws JSONException {
					switch (key) {
					case 1:
						Logger.e("微信充值获取支付参数成功，response = "+ response.toString());
						PayReq req = new PayReq();
						IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
						final Integer inpour_id = response.getInt("inpour_id");
						// The recharge id and the caller's callback go into WXPayEntryActivity's
						// static fields before sendReq, so they are already set when that activity
						// handles the payment result.
						WXPayEntryActivity.inpour_id=inpour_id;
						WXPayEntryActivity.callback = callback;
						req.sign = String.valueOf(response.get("sign"));
						req.appId = String.valueOf(response.get("appId"));
						// Also records the app id the server supplied for this payment in
						// Config.WX_APP_ID_PAY.
						Config.WX_APP_ID_PAY=req.appId;
						req.timeStamp = String.valueOf(response.get("timeStamp"));
						req.partnerId = String.valueOf(response.get("partnerId"));
						req.packageValue = String.valueOf(response.get("packageValue"));
						req.nonceStr = String.valueOf(response.get("nonceStr"));
						req.prepayId = String.valueOf(response.get("prepayId"));

						// registerApp runs with the server-supplied appId just before sendReq, so
						// the request is sent under that id.
						msgApi.registerApp(req.appId);
						msgApi.sendReq(req);
						break;

					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}
				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 4://支付宝wap现在充值
			api.rechargeNowAliPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));
						final Integer inpour_id = response.getInt("inpour_id");// 得到当前订单id
						((RechargeActivity) context).setInpourId(inpour_id); // 保存本次的订单id
						Logger.e("现在支付充值信息获取成功，payinfo=" + payinfo);

						break;

					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 5://爱贝充值
			api.rechargeIPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));// 得到爱贝充值信息
						final Integer inpour_id = response.getInt("inpour_id");// 得到当前订单id
						((RechargeActivity) context).setInpourId(inpour_id); // 保存本次的订单id
						Logger.e("爱贝支付充值信息获取成功，payinfo=" + payinfo);
						
						// 需要用webView打开充值连接
						Bundle bundle =new Bundle();
				        // Here payInfo is a URL. It is opened in PayWebView through
				        // startActivityForResult with request code 54156, so the outcome returns
				        // to the calling activity.
				        bundle.putString("url", payinfo);
				        Intent intent = new Intent(context, PayWebView.class);
				        intent.putExtras(bundle);
				        ((Activity)context).startActivityForResult(intent,54156);

						break;

					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		// Types 6 and 7 send the same request, so only the caller's args tell them apart.
		case 6://汇付宝支付宝支付
		case 7:
			api.rechargeHeeAliPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));
						final Integer inpour_id = response.getInt("inpour_id");// 得到当前订单id
						((RechargeActivity) context).setInpourId(inpour_id); // 保存本次的订单id
						Logger.e("汇付宝支付宝充值信息获取成功，payinfo=" + payinfo);
						// The recharge id is saved on the activity before HeepayPlugin.pay starts.
						// This branch does not call callback on success.
						HeepayPlugin.pay((Activity) context,payinfo);
						break;

					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 9:
			api.rechargeJHFPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						
						final Integer inpour_id = response.getInt("inpour_id");// 得到当前订单id
						((RechargeActivity) context).setInpourId(inpour_id); // 保存本次的订单id
						Logger.e("聚合付参数mac="+response.toString());
						// 需要将params存入hashmap
						HashMap<String,String> map = new HashMap<String,String>();
						// Copies every response field as a string pair, then drops key and
						// inpour_id so only the payment parameters reach startPayment. For
						// example, a response with key, inpour_id and five other fields leaves
						// just those five.
						map.putAll(GsonUtils.getMapForJson1(response.toString()));
						map.remove("key");
						map.remove("inpour_id");
						JHpayInterface.startPayment((Activity)context,map);
						break;

					default:
						ToastUtil.showTextToast(context, "充值失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		}
	}

	@Override
	public void orderPay(final Integer pay_type, final Context context,
			final CallbackHandler callback) {
		// Builds its own args rather than taking the caller's: order_src 1 for every type,
		// paid_mode 2 for type 4, and is_unique_mode 1 inside each case. For example, type 7 sends
		// order_src 1, is_unique_mode 1 and paid_mode 1.
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("order_src", 1);// 来源是安卓，传入1
		if (pay_type == 4) {
			args.put("paid_mode", 2);
		}
		// Types 2, 4, 5, 6, 7 and 9 cast context to ToPayActivity or Activity, so context must be
		// the order payment screen. Any other pay_type sends nothing.
		switch (pay_type) {
		case 2:// 支付宝支付
			args.put("is_unique_mode", 1);
			api.orderAliPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					
					switch (key) {
					case 1:
						// getString and getInt throw JSONException out of onSuccess if a field is
						// missing, before any payment starts.
						final String payinfo = response.getString("payInfo");// 得到支付参数
						final Integer order_id = response.getInt("order_id");// 储存当前订单号
						Logger.e("alipay支付信息获取成功，payinfo=" + payinfo);
						// Same worker-thread PayTask flow as the recharge branch, except that
						// order_id is put back into the response instead of inpour_id.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								// 构造PayTask 对象
								PayTask alipay = new PayTask((ToPayActivity) context);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payinfo);
								Logger.e("alipay调用支付接口成功，result=" + result);
								AliPayResult payResult = new AliPayResult(result);
								payResult.getResult();
								String resultStatus = payResult.getResultStatus();
								// 判断resultStatus 为“9000”则代表支付成功
								if (TextUtils.equals(resultStatus, "9000")) {
									Logger.e("支付成功，resultStatus=" + resultStatus);
									try {
										response.put("order_id", order_id);
										ResponseBo responseBo = new ResponseBo();
										responseBo.setResponse(response);
										callback.onSuccess(responseBo);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// 判断resultStatus 为非"9000"则代表可能支付失败
									// "8000"代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
									if (TextUtils.equals(resultStatus, "8000")) {
										Logger.e("支付结果确认中，最终交易是否成功以服务端异步通知为准，resultStatus="+ resultStatus);
									} else {
										Logger.e("支付失败，用户主动取消支付，或者系统返回的错误，resultStatus="+ resultStatus);
									}
									ToastUtil.showTextToast(context, "支付失败，请重试");
									callback.onFinish();
								}
								Looper.loop();
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
						break;

					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}

				}
				
				// The order channels also forward network errors to the caller, which the recharge
				// channels do not.
				@Override
				public void onNetworkError(){
					super.onNetworkError();
					callback.onNetworkError();
				}

				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 3:// 微信支付
			args.put("is_unique_mode", 1);
			api.orderWeixinPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						Logger.e("微信支付获取支付参数成功，response = "+ response.toString());
						PayReq req = new PayReq();
						IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
						final Integer order_id = response.getInt("order_id");
						// Stores the order id and callback statically for WXPayEntryActivity, as
						// recharge does. Config.WX_APP_ID_PAY is not updated on this path.
						WXPayEntryActivity.order_id=order_id;
						WXPayEntryActivity.callback = callback;
						req.sign = String.valueOf(response.get("sign"));
						req.appId = String.valueOf(response.get("appId"));
						req.timeStamp = String.valueOf(response.get("timeStamp"));
						req.partnerId = String.valueOf(response.get("partnerId"));
						req.packageValue = String.valueOf(response.get("packageValue"));
						req.nonceStr = String.valueOf(response.get("nonceStr"));
						req.prepayId = String.valueOf(response.get("prepayId"));

						msgApi.registerApp(req.appId);
						msgApi.sendReq(req);
						break;

					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}
				}

				@Override
				public void onNetworkError(){
					super.onNetworkError();
					callback.onNetworkError();
				}
				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 4:// 支付宝wap现在支付
			args.put("is_unique_mode", 1);
			api.orderNowAliPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));
						final Integer order_id = response.getInt("order_id");// 得到当前订单id
						((ToPayActivity) context).setOrderId(order_id); // 保存本次的订单id
						Logger.e("现在支付信息获取成功，payinfo=" + payinfo);

						break;

					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onNetworkError() {
					super.onNetworkError();
					callback.onNetworkError();
				}
				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
	
		case 5:// 爱贝支付
			args.put("is_unique_mode", 1);
			// order_src is set again here to the same value already put before the switch.
			args.put("order_src", 1);//来源是安卓，传入1
			api.orderIPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));// 得到支付参数
						final Integer order_id = response.getInt("order_id");// 储存当前订单号
						((ToPayActivity) context).setOrderId(order_id);
						Logger.e("爱贝支付信息获取成功，payinfo=" + payinfo);
						// 需要用webView打开支付连接
						Bundle bundle =new Bundle();
				        bundle.putString("url", payinfo);
				        Intent intent = new Intent(context, PayWebView.class);
				        intent.putExtras(bundle);
				        ((Activity)context).startActivityForResult(intent,54156);
				        
						break;
					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onNetworkError() {
					super.onNetworkError();
					callback.onNetworkError();
				}
				
				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 9:// 聚合付
			args.put("is_unique_mode", 1);
			args.put("order_src", 1);//来源是安卓，传入1
			api.orderJHFPay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final Integer order_id = response.getInt("order_id");// 储存当前订单号
						((ToPayActivity) context).setOrderId(order_id);
						Logger.e("聚合付参数mac="+response.toString());
						// 需要将params存入hashmap
						HashMap<String,String> map = new HashMap<String,String>();
						// Same field filtering as the recharge branch for type 9, except that
						// order_id is removed instead of inpour_id.
						map.putAll(GsonUtils.getMapForJson1(response.toString()));
						map.remove("key");
						map.remove("order_id");
						JHpayInterface.startPayment((Activity)context,map);
						break;
					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onNetworkError() {
					super.onNetworkError();
					callback.onNetworkError();
				}
				
				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;
		case 6:// 汇付宝支付宝支付
		case 7:
			args.put("is_unique_mode", 1);
			args.put("order_src", 1);//来源是安卓，传入1
			// Type 6 sends paid_mode 2 and type 7 sends paid_mode 1, both to the same orderHeepay
			// request.
			if(pay_type == 6){
				args.put("paid_mode", 2);
			}else if(pay_type == 7){
				args.put("paid_mode", 1);
			}
			api.orderHeepay(args, new CallbackHandlerSample(context) {
				@Override
				public void onSuccess(int key, JSONObject response)throws JSONException {
					switch (key) {
					case 1:
						final String payinfo = String.valueOf(response.get("payInfo"));// 得到支付参数
						final Integer order_id = response.getInt("order_id");// 储存当前订单号
						((ToPayActivity) context).setOrderId(order_id);
						Logger.e("汇付宝支付信息获取成功，payinfo=" + payinfo);
						HeepayPlugin.pay((Activity) context,payinfo);
						break;
					default:
						ToastUtil.showTextToast(context, "支付失败，请重试");
						callback.onFinish();
						break;
					}

				}

				@Override
				public void onNetworkError() {
					super.onNetworkError();
					callback.onNetworkError();
				}
				
				@Override
				public void onFailure() {
					callback.onFinish();
				}
			});
			break;

		}
	}

	@Override
	public void orderSurplusPay(Map<String, Object> args, final Context context,final CallbackHandler callback) {
		// Adds order_src 1 to the caller's own map, then forwards every outcome, with the key and
		// body wrapped in a ResponseBo.
		args.put("order_src", 1);// 来源是安卓，传入1
		api.orderSurplusPay(args,new CallbackHandlerSample(context){
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				ResponseBo responseBo = new ResponseBo();
				responseBo.setKey(key);
				responseBo.setResponse(response);
				callback.onSuccess(responseBo);
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				callback.onFailure();
			}
			
			@Override
			public void onNetworkError() {
				super.onNetworkError();
				callback.onNetworkError();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				callback.onFinish();
			}
		});
	}
	
	@Override
	public void orderPayCheck(Map<String, Object> args, final Context context,final CallbackHandler callback) {
		api.orderPayCheck(args,new CallbackHandlerSample(context){
			
			@Override
			public void onSuccess(int key, JSONObject response)throws JSONException {
				ResponseBo responseBo = new ResponseBo();
				responseBo.setKey(key);
				responseBo.setResponse(response);
				callback.onSuccess(responseBo);
			}
			
			@Override
			public void onFailure(Throwable error, int errorCode) {
				// Here onFinish runs before onFailure, and the error and code are dropped: the
				// caller gets onFinish, then the no-argument onFailure.
				onFinish();
				callback.onFailure();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				callback.onFinish();
			}
		});
	}
	
	@Override
	public void getUploadFileToken(Context context,CallbackHandler callback) {
		api.getUploadFileToken(callback);
	}
	
	@Override
	public void shareOrder(RequestParams params, Context context, CallbackHandler callback) {
		api.shareOrder(params,callback);
	}
	
	@Override
	public void getRechargeRecord(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.getRechargeRecord(args,callback);
	}
	
	@Override
	public void getWinDetail(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.getWinDetail(args,callback);
	}
	
	@Override
	public void confirmAddr(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.confirmAddr(args,callback);
	}
	
	@Override
	public void confirmRecieve(Map<String, Object> args, CallbackHandler callback) {
		api.confirmRecieve(args,callback);
	}
	
	@Override
	public void checkForUpdate(Map<String, Object> args,CallbackHandler callback) {
		api.checkForUpdate(args,callback);
	}

	@Override
	public void getBuyNumDetail(Map<String, Object> args,Context context,CallbackHandler callback) {
		api.getBuyNumDetail(args,callback);
	}

	@Override
	public void getOrderListData(Map<String, Object> args, final Context context, final CallbackHandler callback) {
		api.getOrderListData(args,new CallbackHandlerSample(context){
			@Override
			public void onSuccess(int key, JSONObject response)throws JSONException {
				ResponseBo responseBo = new ResponseBo();
				responseBo.setKey(key);
				responseBo.setResponse(response);
				// The caller gets the result first. Only afterwards, and only for key 1, is the
				// shared cart id list rebuilt, so a caller reading ShopCarHelper.order_list inside
				// onSuccess still sees the old contents.
				callback.onSuccess(responseBo);
				if(key==1){
					List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
					// goodsList must be a list of objects whose par_id casts to Integer. The list
					// is cleared and refilled in server order, then orderDataNotify is called.
					list.addAll(GsonUtils.getListMapfromJson(response.get("goodsList")));
					ShopCarHelper.order_list.clear();
					for(int i=0;i<list.size();i++){
						ShopCarHelper.order_list.add((Integer)list.get(i).get("par_id"));
					}
					ShopCarHelper.orderDataNotify();
				}
				
			}
			
			@Override
			public void onNetworkError() {
				super.onNetworkError();
				callback.onNetworkError();
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				callback.onFailure();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				callback.onFinish();
			}
		});
	}
	
	@Override
	public void changeGoodsCount(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.changeGoodsCount(args,callback);
	}
	
	@Override
	public void delOrder(Map<String, Object> args,CallbackHandler callback) {//批量删除商品
		// The par_id entry must hold a List<Integer>. Each id leaves the local cart before the
		// request is sent, whatever the server later returns.
		@SuppressWarnings("unchecked")
		List<Integer> list = (List<Integer>)args.get("par_id");
		for(int i=0;i<list.size();i++){
			Integer par_id = list.get(i);
			if(ShopCarHelper.order_list.contains(par_id)){
				// par_id is an Integer, so remove(Object) removes the matching value; with an int
				// argument it would remove by index instead.
				ShopCarHelper.order_list.remove(par_id);
			}
		}
		// Notifies once after all removals rather than once per id.
		ShopCarHelper.orderDataNotify();
		api.delOrder(args,callback);
	}
	
	@Override
	public void getOrderShareData(Map<String, Object> args, Context context, CallbackHandler callback) {
		api.getOrderShareData(args,callback);
	}
	
	@Override
	public void getMyOrderShareData(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.getMyOrderShareData(args,callback);
	}
	

	@Override
	public void getShareToken(CallbackHandler callback) {
		api.getShareToken(callback);
	}
	
	@Override
	public void getShareManInfo(Context context, CallbackHandler callback) {
		api.getShareManInfo(callback);
	}
	
	@Override
	public void getShareUserlist(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.getShareUserlist(args,callback);
	}
	
	@Override
	public void getShareAwardlist(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.getShareAwardlist(args,callback);
	}
	
	@Override
	public void getShareInfo(CallbackHandler callback) {
		api.getShareInfo(callback);
	}
	
	@Override
	public void getBuyRecordData(Map<String, Object> args,Context context, CallbackHandler callback) {
		api.getBuyRecordData(args,callback);
	}
	
	@Override
	public void getWinRecord(Map<String, Object> args,Context context, CallbackHandler callback) {
		api.getWinRecord(args,callback);
	}
	
	@Override
	public void getOtherWinRecord(Map<String, Object> args,Context context, CallbackHandler callback) {
		api.getOtherWinRecord(args,callback);
	}
	
	@Override
	public void getJoinRecord(Map<String, Object> args, CallbackHandler callback) {
		api.getJoinRecord(args,callback);
	}
	
	@Override
	public void getPublished(Map<String, Object> args, CallbackHandler callback) {
		api.getPublished(args,callback);
	}
	
	@Override
	public void getGoodsCategory(Map<String, Object> args,
			CallbackHandler callback) {
		api.getGoodsCategory(args,callback);
	}
	
	@Override
	public void getGoodsCategoryList(Map<String, Object> args,
			CallbackHandler callback) {
		api.getGoodsCategoryList(args,callback);
	}
	
	@Override
	public void add2shopCar(Map<String, Object> args, final Context context, final CallbackHandler callback) {
		// A user who is not logged in gets a toast and the login screen, and callback is never
		// called.
		if(App.isLogined){
			//能登录的才能添加
			Integer par_id = (Integer) args.get("par_id");
			// The id is added to the local cart list before the request, and only if absent, so
			// repeated adds leave one entry. It is not removed again if the server rejects the
			// add.
			if(!ShopCarHelper.order_list.contains(par_id)){
				ShopCarHelper.order_list.add(par_id);
				ShopCarHelper.orderDataNotify();
			}
			api.add2shopCar(args,new CallbackHandlerSample(context){
				@Override
				public void onSuccess(int key,JSONObject response) throws JSONException {
					switch (key) {
					case 1:
						callback.onSuccess(null);
						break;
					// -2 means the server does not see a login even though App.isLogined was true.
					// The user is sent to the login screen and callback is not called.
					case -2:
						ToastUtil.showTextToast(context, "您还未登录哦");
						IntentUtil.goToActivity(context, LoginActivity.class);
						break;
					case 2:
						Logger.e(TAG, "加入失败，该期正在揭晓中");
						// Key 2 and any unknown key both become onHandleFailure for the caller.
						callback.onHandleFailure();
						break;
					default:
						callback.onHandleFailure();
						break;
					}
				}
			});
		}else{
			ToastUtil.showTextToast(context, "您还未登录哦");
			IntentUtil.goToActivity(context, LoginActivity.class);
		}
	}
	
	@Override
	public void getNewestPar(Map<String, Object> args, CallbackHandler callback) {
		api.getNewestPar(args, callback);
	}
	
	@Override
	public void getCalDetail(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.getCalDetail(args,callback);
	}
	
	@Override
	public void getSearchResult(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.getSearchResult(args,callback);
	}
	
	@Override
	public void getGoodsDetail(Map<String, Object> args, CallbackHandler callback) {
		api.getGoodsDetail(args,callback);
	}
	
	@Override
	public void initData(Map<String, Object> args,CallbackHandler callback) {
		// The first load uses the same request as later list refreshes.
		getListViewData(args, callback);
	}
	
	@Override
	public void getListViewData(Map<String, Object> args, CallbackHandler callback) {
		api.getListViewData(args,callback);
	}
	
	@Override
	public void getSlideShowData(Map<String, Object> args,CallbackHandler callback) {
		api.getSlideShowData(args,callback);
	}
	
	@Override
	public void getAwardList(Map<String, Object> args, CallbackHandler callback) {
		api.getAwardList(args,callback);
	}
	
	@Override
	public void checkServerStatus(Context context,CallbackHandlerSample callback) {
		api.checkServerStatus(new CallbackHandlerSample(context){
			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				// The caller's handler gets onSuccess(null) for key 1 and onFailure(response) for
				// any other key.
				if(key!=1){
					callback.onFailure(response);
				}else{
					callback.onSuccess(null);
				}
			}
			@Override
			public void onFailure() {
				// 首次检查失败后再检查一次
				api.checkServerStatusAgain(new CallbackHandlerSample(context){
					@Override
					public void onSuccess(int key, JSONObject response) throws JSONException {
						if(key!=1){
							callback.onFailure(response);
						}else{
							callback.onSuccess(null);
						}
					}
					@Override
					public void onFailure() {
						callback.onSuccess(null);
					}
				});
			}
		});
	}
	
	@Override
	public void getNoticeStatus(Context context, CallbackHandler callback) {
		api.getNoticeStatus(callback);
	}
	
	@Override
	public void getNoticeList(Context context, CallbackHandler callback) {
		api.getNoticeList(callback);
	}

	@Override
	public void getSearchHotWord(Context context, CallbackHandler callback) {
		api.getSearchHotWord(callback);
	}
	
	@Override
	public void getQrCodePic(CallbackHandler callback) {
		api.getQrCodePic(callback);
	}
	
	@Override
	public void getPacketList(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.getPacketList(args,callback);
	}
	
	@Override
	public void getPacket(Map<String, Object> args, Context context,
			CallbackHandler callback) {
		api.getPacket(args,callback);
	}
	
	@Override
	public void checkPacket(CallbackHandler callback) {
		api.checkPacket(callback);
	}
	
	@Override
	public void getSplash(Context context,CallbackHandler callback){
		api.getSplash(callback);
	}
	
	@Override
	public void packet_exchange(Map<String, Object> args, Context context,CallbackHandler callback) {
		api.packet_exchange(args,callback);
	}
	
	@Override
	public void feekback(Map<String, Object> args,CallbackHandler callback) {
		api.feekback(args,callback);
	}
	
	@Override
	public void getCoin(Map<String, Object> args,CallbackHandler callback) {
		api.getCoin(args,callback);
	}
	
	@Override
	public void getPayMode(Context context, CallbackHandler callback) {
		// context is unused; the request takes only the callback.
		api.getPayMode(callback);
	}

}
