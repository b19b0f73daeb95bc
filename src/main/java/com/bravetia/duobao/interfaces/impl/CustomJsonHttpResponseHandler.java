/*
 * Base callback for JSON HTTP requests that shows a long toast and logs under the given tag when
 * something goes wrong. A successful object response is checked only for a key of -1, which
 * reports a system error; any other key does nothing here. The two failure callbacks that carry a
 * string or a JSON array report a server data error, while the one carrying a JSON object reports
 * a timeout.
 */
package com.bravetia.duobao.interfaces.impl;

import android.content.Context;
import android.widget.Toast;

import com.bravetia.duobao.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 自定义自己的网络回调事件响应类
 */
public class CustomJsonHttpResponseHandler extends JsonHttpResponseHandler {
    /**
     * Used as the context for every toast this handler shows.
     */
    private Context context;
    private String tag;

    /**
     * Empty, so finishing a request does nothing by default.
     */
    public void onFinish() {

    }

    public CustomJsonHttpResponseHandler(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Integer key = null;
        try {
            // The key is read as a JSON string and parsed, so "-1" becomes -1. A missing key makes
            // get throw JSONException, which leaves key null.
            key = Integer.parseInt((String) response.get("key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 响应中没有key时不做处理
        if (key == null) {
            return;
        }
        // -1 is the only key handled here, so a successful response with any other key is silent.
        switch (key) {
            case -1:
                Toast.makeText(context, "系统异常", Toast.LENGTH_LONG).show();
                Logger.e(tag, "系统异常");
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Toast.makeText(context, "服务器数据异常，请稍后再试", Toast.LENGTH_LONG).show();
        Logger.e(tag, "访问服务异常");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Toast.makeText(context, "服务器数据异常，请稍后再试", Toast.LENGTH_LONG).show();
        Logger.e(tag, "访问服务异常");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // This variant logs before toasting, the reverse of the other two failure callbacks.
        Logger.e(tag, "连接超时");
        Toast.makeText(context, "连接超时，请重试", Toast.LENGTH_LONG).show();
    }
}
