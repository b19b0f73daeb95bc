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
            HttpPost localHttpPost = new HttpPost(url);
            StringEntity localStringEntity = new StringEntity(param.toString(),
                    "UTF-8");
            // 设置参数
            localHttpPost.setEntity(localStringEntity);

            Log.d(TAG, "请求参数:" + param.toString());
            HttpResponse localHttpResponse = new DefaultHttpClient()
                    .execute(localHttpPost);
            String retSrc = EntityUtils.toString(localHttpResponse.getEntity());
            Log.d(TAG, "请求结果:" + retSrc.toString());
            ret = retSrc.toString();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return ret;
    }
}
