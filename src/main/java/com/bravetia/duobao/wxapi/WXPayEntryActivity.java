/*
 * Receives the WeChat Pay result and reports it to the code that set the static callback and an
 * order or top-up id before starting payment. The SDK delivers the result from onCreate or
 * onNewIntent into onResp. On success, onResp wraps the matching id in a ResponseBo for
 * callback.onSuccess and then clears that id. On failure, it ends the callback and shows a retry
 * toast for each id still set.
 */
package com.bravetia.duobao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * These statics are shared with the code that starts a payment and persist between payments.
     * Only a successful result resets an id to 0.
     */
    public static CallbackHandler callback;
    public static Integer order_id = 0;
    public static Integer inpour_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero enter and exit animations, set before super.onCreate, so this hand-off screen opens
        // without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Built with the separate pay app id rather than the login one.
        api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID_PAY);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when an existing instance of this activity is
        // reused. handleIntent then routes the new result to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 支付完后回调这个方法
     */
    @Override
    public void onResp(BaseResp resp) {

        Logger.e("onPayFinish, errCode------------------------ " + resp.errCode);

        // ERR_OK is success; the order and top-up branches each run only if their id is nonzero,
        // and the screen closes even when neither runs (nothing waits for this answer).
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Example: order_id 42 yields onSuccess with {"order_id":42}, then onFinish, finish
            // and order_id back to 0. If both ids are set, the callback gets onSuccess and
            // onFinish twice.
            if (callback != null && order_id != 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("order_id", order_id);
                    ResponseBo r = new ResponseBo();
                    r.setResponse(json);
                    callback.onSuccess(r);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so that ending the callback, closing the screen and
                    // resetting the id happen even if building the JSON or onSuccess throws.
                    callback.onFinish();
                    finish();
                    order_id = 0;
                }
            }

            if (callback != null && inpour_id != 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("inpour_id", inpour_id);
                    ResponseBo r = new ResponseBo();
                    r.setResponse(json);
                    callback.onSuccess(r);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFinish();
                    finish();
                    inpour_id = 0;
                }
            }
            finish();
        } else {
            if (callback != null) {
                callback.onFinish();
            }
            finish();
            // Ids are not cleared on failure. Each id still set adds its own toast, shown through
            // this context after finish().
            if (order_id != 0) {
                ToastUtil.showTextToast(this, "支付失败,请重试");
            }
            if (inpour_id != 0) {
                ToastUtil.showTextToast(this, "充值失败,请重试");
            }
        }
    }
}
