/*
 * Shows a login-success toast through the stored Context whenever onSuccess is called, whatever
 * the response holds. The failure and finish callbacks are empty, and onNetworkError keeps the
 * empty base behavior.
 */
package com.bravetia.duobao.controller.sample;

import android.content.Context;

import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.ToastUtil;

/**
 * 登录回调
 */
public class LoginCallbackHandlerSample extends CallbackHandler {
    private final Context context;

    public LoginCallbackHandlerSample(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ResponseBo response) {
        // The response is never read, so a null response still shows this toast.
        ToastUtil.showTextToast(context, "登录成功");
    }

    @Override
    public void onFailure(Throwable throwable, int errcode) {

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
}
