/*
 * Sends a blocking HTTP POST with a raw UTF-8 string body and returns the response body as text,
 * or an empty string if anything fails.
 */
package com.bravetia.duobao.utils;

import android.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class HttpUtil2 {

    private static final String TAG = HttpUtil2.class.getSimpleName();

    /**
     * post http 请求
     */
    public static String doPost(String url, String param) {
        String ret = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            // param is sent as the body verbatim, with the entity's default content type.
            StringEntity entity = new StringEntity(param,
                    "UTF-8");
            // 设置参数
            httpPost.setEntity(entity);

            Log.d(TAG, "请求参数:" + param);
            // A new client is created per call, and the request blocks the calling thread until
            // the whole body has been read.
            HttpResponse response = new DefaultHttpClient()
                    .execute(httpPost);
            String retSrc = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "请求结果:" + retSrc.toString());
            ret = retSrc.toString();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return ret;
    }
}
