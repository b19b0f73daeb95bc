package com.bravetia.duobao.controller;

import com.bravetia.duobao.model.ResponseBo;

/**
 * 网络请求回调
 */
public abstract class CallbackHandler {

    /**
     * HttpEngine reports a request through onSuccess, a failure callback or onNetworkError, and
     * also calls onFinish when the request ends; subclasses may call onFinish from the others too.
     */
    public abstract void onSuccess(ResponseBo response); //请求成功

    public abstract void onFailure(Throwable throwable, int statusCode); //请求失败

    public abstract void onFailure(); //请求失败

    public abstract void onHandleFailure(); //处理失败

    public abstract void onFinish();//请求结束

    /**
     * Default does nothing, so subclasses only override it when they react to network errors.
     */
    public void onNetworkError() {

    }//网络错误
}
