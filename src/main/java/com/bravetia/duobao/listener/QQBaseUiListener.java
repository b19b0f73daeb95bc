/*
 * Receives the result of a QQ authorization and hands it to the app's login flow. On completion it
 * copies openid and access_token from the JSON result into a map, passes that map with
 * LoginActivity's shared loginCallback to App.action.qqLogin, and records login type 3. Cancelling
 * shows a failure toast and ends that same callback, while an error is only logged.
 */
package com.bravetia.duobao.listener;

import android.content.Context;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQBaseUiListener implements IUiListener {
    private String tag = "QQBaseUiListener";
	private final Context context;

	/**
	 * 构建类
	 * @param context
	 */
	public QQBaseUiListener(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Object o) {
        // The SDK result is cast to JSONObject, and String.valueOf turns each field into text for
        // the map.
        JSONObject obj  = (JSONObject)o;
        Map<String, Object> map =null;
        try{
            map = new HashMap<String, Object>();
            map.put("openid",String.valueOf(obj.get("openid")));
            map.put("access_token", String.valueOf(obj.get("access_token")));
            App.action.qqLogin(map,LoginActivity.loginCallback,context);
            // 3 is the QQ login code, the same value listed for login_mode in UserBo.
            App.loginType = 3;
        }catch (JSONException e){
            e.printStackTrace();
        }
        Logger.e("QQ登录获取openid,access_token成功!" , map.toString());

    }//如果验证成功，则函数会在登录并授权成功后被调用。

	@Override
	public void onError(UiError uiError) {
        Logger.e(tag, "onError");
	}

	@Override
	public void onCancel() {
        Logger.e(tag,"qq登录，onCancel");
        ToastUtil.showTextToast(context,"授权登录失败");
        // Calls onFinish on the shared callback, because no qqLogin request follows a cancel.
        LoginActivity.loginCallback.onFinish();
	}

}
