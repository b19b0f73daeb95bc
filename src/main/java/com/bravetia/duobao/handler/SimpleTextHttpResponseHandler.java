/*
 * Parses each successful text response as a JSON object and reads its "key". It toasts on keys 0
 * and -1, then hands the object and key to the abstract onSuccess. Parse or subclass errors fall
 * back to onFailure, which toasts a connection-failure message and logs the status code. Cancel
 * and finish only defer to the library.
 */
package com.bravetia.duobao.handler;

import android.content.Context;

import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的回调函数
 */
public abstract class SimpleTextHttpResponseHandler extends TextHttpResponseHandler {
    private final Context context;

    public SimpleTextHttpResponseHandler(Context context) {
        this.context = context;
    }
    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // When reached from the catch in onSuccess, statusCode is the success status, so a 200
        // body that fails to parse is logged as failure 200.
        ToastUtil.showTextToast(context,"网络连接失败");
        Logger.e("连接失败:"+statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // "key" is read as a number, whether the server sends it as 1 or as "1".
            int key = jsonObject.getInt("key");
            // Keys other than 0 and -1 pass without a message; both listed keys still reach
            // onSuccess(JSONObject, key) after the toast.
            switch (key){
                case 0:
                    ToastUtil.showTextToast(context,"参数异常，请重试");
                    Logger.e("参数异常:"+key);
                    break;
                case -1:
                    ToastUtil.showTextToast(context,"系统异常，请重试");
                    Logger.e("系统异常，请重试:"+key);
                    break;
            }
            onSuccess(jsonObject,key);
        }catch (Exception e){
            Logger.e("异常:"+e);
            e.printStackTrace();
            // A body that is not the expected JSON, or a failing subclass, ends as a failure.
            onFailure(statusCode, headers, responseString, e);
        }

    }

    /**
     * Argument order is the reverse of CallbackHandlerSample.onSuccess: the object comes first,
     * then the key.
     */
    public abstract void onSuccess(JSONObject response,int key) throws JSONException;

}
