/*
 * Reacts to connectivity broadcasts by calling LoginUtil.loginStay when Wi-Fi or mobile data
 * reports connected.
 */
package com.bravetia.duobao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.bravetia.duobao.utils.LoginUtil;

/**
 * 此广播用于监听网络状态的变化，有网络时保持登录
 *
 */
public class NetStateBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取手机的连接服务管理器，这里是连接管理器类
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi
		State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// mobile stays null when the mobile lookup throws; that null, like a null wifi state,
		// still lets loginStay run below.
		State mobile = null;
		try {
			// 移动网络
			mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wifi == null || mobile == null
				|| State.CONNECTED == wifi || State.CONNECTED == mobile) {
			LoginUtil.loginStay(context);
		}

	}

}
