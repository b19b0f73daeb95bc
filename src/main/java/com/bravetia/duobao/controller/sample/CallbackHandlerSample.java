/*
 * Turns each ResponseBo into a call to the abstract onSuccess(key, JSONObject), after logging or
 * toasting a few keys. onFinish does nothing here and is meant to be overridden. Every failure
 * callback runs onFinish. onFailure(Throwable, int) also calls onNetworkError and logs
 * network-type exceptions.
 */
package com.bravetia.duobao.controller.sample;

import android.content.Context;

import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台数据处理
 */
public abstract class CallbackHandlerSample extends CallbackHandler {
    private final Context context;
    private String tag = "CallbackHandlerSample";

    public CallbackHandlerSample(Context context) {
        this.context = context;
    }

    /**
     * Receives ResponseBo.getKey() and getResponse(); a JSONException thrown here is caught and
     * logged by onSuccess(ResponseBo).
     */
    public abstract void onSuccess(int key, JSONObject response) throws JSONException;


    public void onFailure(JSONObject response) {

    }

    @Override
    public void onSuccess(ResponseBo response) {
        try {
            if (response != null) {
                // The switch only logs or toasts and has no default, so keys -1, -3 and 0 still
                // reach onSuccess(key, response) below.
                switch (response.getKey()) {
                    case -1:
                        Logger.e(tag, "系统异常,key=" + response.getKey());
                        break;

                    case -3:
                        ToastUtil.showToastStatic("系统维护中");
                        break;

                    case 0:
                        Logger.e(tag, "参数异常,key=" + response.getKey());
                        break;
                }
                onSuccess(response.getKey(), response.getResponse());
            } else {
                // A null response is forwarded as key -99 with a null object, so subclasses must
                // check the key before reading the JSON.
                onSuccess(-99, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("异常：" + e.toString());
        }
        // Runs after normal handling and after a JSONException; any other exception from
        // onSuccess(key, response) skips it. HttpEngine calls onFinish again when the request ends.
        onFinish();
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode) {
        // onFinish runs before onNetworkError. A 404 skips only the network-cause log, not these
        // two calls.
        onFinish();
        onNetworkError();
        if (statusCode != 404) {
            // Only these connection and timeout exceptions are logged; any other throwable passes
            // silently.
            if (throwable instanceof ConnectTimeoutException
                    || throwable instanceof SocketTimeoutException
                    || throwable instanceof InterruptedIOException
                    || throwable instanceof ConnectException) {
                //网络原因
                Logger.e("----------------------------------------网络连接失败，网络无响应，服务器无响应，或者服务器响应超时");

            }
        }
    }

    @Override
    public void onFailure() {
        onFinish();
    }

    @Override
    public void onHandleFailure() {
        onFinish();
    }

    /**
     * 请求结束之后
     */
    public void onFinish() {

    }

    /**
     * 网络错误
     */
    @Override
    public void onNetworkError() {
        super.onNetworkError();
    }

}
