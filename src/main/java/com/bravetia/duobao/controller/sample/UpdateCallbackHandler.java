/*
 * Declares success, failure and finish callbacks for an update check, with UpdateInfo delivered on
 * success.
 */
package com.bravetia.duobao.controller.sample;

import com.bravetia.duobao.model.UpdateInfo;

/**
 * 更新回调
 */
public abstract class UpdateCallbackHandler {

    public abstract void onSuccess(UpdateInfo response); //请求成功

    public abstract void onFailure(); //请求失败

    public abstract void onFinish();//请求结束

}
