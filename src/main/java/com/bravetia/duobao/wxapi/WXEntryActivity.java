/*
 * Receives the result WeChat sends back after a login authorization or a share, then closes right
 * away. onCreate hands the launching intent to the SDK, which calls onResp. A login result either
 * forwards the auth code to App.action.wxLogin, or shows a failure toast and ends the static
 * LoginActivity.loginCallback. A share result shows a toast and, only on success, notifies
 * ShareUtil.
 */
package com.bravetia.duobao.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Matched against resp.getType() in onResp. Any other type skips both branches and only closes
     * the screen.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's app signature check. handleIntent parses the
        // WeChat intent and calls onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                //登录回调
                SendAuth.Resp WXresp = (SendAuth.Resp) resp;
                // Every branch below returns, so a login result never falls through into the share
                // case.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Log.e("微信登录拒绝", "ERR_AUTH_DENIED");
                        ToastUtil.showTextToast(this, "授权登录失败");
                        // The callback is a static on LoginActivity and may be unset. When it is
                        // set, onFinish tells the login screen that the attempt ended.
                        if (LoginActivity.loginCallback != null) {
                            LoginActivity.loginCallback.onFinish();
                        }
                        finish();
                        return;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.e("微信登录取消", "ERR_USER_CANCEL");
                        ToastUtil.showTextToast(this, "授权登录失败");
                        if (LoginActivity.loginCallback != null) {
                            LoginActivity.loginCallback.onFinish();
                        }
                        finish();
                        return;
                    case BaseResp.ErrCode.ERR_OK:
                        //获取authcode，用此code获取access_token接口
                        final Map<String, Object> map = new HashMap<String, Object>();
                        // String.valueOf turns a null code into the text "null" rather than
                        // throwing.
                        map.put("code", String.valueOf(WXresp.code));
                        // This is the only login branch that does not call onFinish itself. The
                        // callback is passed to wxLogin together with the code instead.
                        App.action.wxLogin(map, LoginActivity.loginCallback, this);
                        App.loginType = 2;
                        finish();
                        Log.e("微信登录获取code成功!", "ERR_OK");
                        return;
                    default:
                        Log.e("微信登录失败", "default");
                        ToastUtil.showTextToast(this, "授权登录失败");
                        if (LoginActivity.loginCallback != null) {
                            LoginActivity.loginCallback.onFinish();
                        }
                        finish();
                        return;
                }
            case RETURN_MSG_TYPE_SHARE:
                //分享
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    ToastUtil.showTextToast(this, "分享成功");
                    // Only a successful share reaches ShareUtil. Any other errCode is reported as
                    // cancelled.
                    ShareUtil.orderShareCallback();
                } else {
                    ToastUtil.showTextToast(this, "分享已取消");
                }
                break;
        }
        // Reached only by share results and by response types not handled above.
        finish();

    }
}
