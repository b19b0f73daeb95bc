/*
 * Reacts to the outcome of a ShareSDK share by showing a toast through the application context for
 * cancel, success or error. Only success also logs and calls ShareUtil.orderShareCallback, so
 * follow-up work for a finished share starts from onComplete alone.
 */
package com.bravetia.duobao.callback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ToastUtil;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener
{

    @Override
    public void onCancel(Platform platform, int action)
    {
        ToastUtil.showTextToast(App.appContext,"分享已取消");
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String,Object> result)
    {
        Logger.e("---------------------------------------------------sharesdk分享回调成功");
        ToastUtil.showTextToast(App.appContext,"分享成功");
        // Runs only after a reported success; cancel and error never reach it.
        ShareUtil.orderShareCallback();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable)
    {
        ToastUtil.showTextToast(App.appContext,"分享失败");
    }

}
