/*
 * Sends form POST requests and file downloads through HttpUtil and reports each outcome to a
 * CallbackHandler. Both POST methods check connectivity first; with no network they show a toast
 * and call onNetworkError then onFinish without sending anything. A reply is parsed as JSON and
 * wrapped, with its integer "key", into a ResponseBo, while failures pass on the throwable and
 * status code. checkCookie only logs what the shared cookie store in App holds.
 */
package com.bravetia.duobao.netapi.util;

import android.util.Log;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.FileUtils;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEngine {

	private static String tag = HttpEngine.class.getSimpleName();

	/**
	 * Turns the whole map into one JSON string sent as a single form field named json, so a map
	 * holding id 5 posts json={"id":5}; a null map posts an empty form.
	 */
	public static void action(final String url, Map<String, Object> param,
							  final CallbackHandler callback) {
		// Returning early here still gives the caller onNetworkError followed by onFinish,
		// matching the order it would see after a real request.
		if (!NetCheckUtil.isNetworkConnected(App.appContext)) {
			ToastUtil.showToastStatic("网络数据获取失败，请检查您的网络设置");
			callback.onNetworkError();
			callback.onFinish();
			return;

		}
		final RequestParams params = new RequestParams();
		if (param != null) {
			JSONObject obj = new JSONObject(param);
			params.add("json", String.valueOf(obj));
		}

		Logger.e(tag, "请求参数："+"url = " + url + "?"+params.toString());
		HttpUtil.post(url, params, new TextHttpResponseHandler() {



			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				Logger.e(tag, "请求结果：连接成功，statusCode = " + statusCode + " ,responseString = " + responseString+  "请求链接：" + "url = " + url + "?" + params.toString());
				// key stays 0 when the reply is not JSON or has no integer key, and response stays
				// null only if parsing itself failed: a reply of {"msg":"x"} gives key 0 with a
				// non-null response, while {"key":1} gives key 1.
				int key = 0;
				JSONObject response = null;
				try {
					response = new JSONObject(responseString);
					key = response.getInt("key");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final ResponseBo rb  = new ResponseBo();
				rb.setKey(key);
				rb.setResponse(response);
				if (callback != null) {
					callback.onSuccess(rb);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				callback.onFailure(throwable, statusCode);
				Logger.e(tag,
						"请求结果：连接失败，statusCode = " + statusCode
								+ ",responseString = " + responseString
								+ ",throwable = " + throwable
								+ "请求链接：" + "url = " + url + "?"
								+ params.toString());
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);

			}

			// The library calls onFinish after onSuccess or onFailure, so the callback sees one of
			// those followed by onFinish.
			@Override
			public void onFinish() {
				callback.onFinish();
			}

		});
	}

	/**
	 * Same flow as action, but the caller builds the RequestParams, so its fields are sent as
	 * given instead of being wrapped into one json field.
	 */
	public static void actionWithParams(final String url,RequestParams params,final CallbackHandler callback){
		if (!NetCheckUtil.isNetworkConnected(App.appContext)) {
			ToastUtil.showToastStatic("网络数据获取失败，请检查您的网络设置");
			callback.onNetworkError();
			callback.onFinish();
			return;
		}


		Logger.e(tag, "请求参数："+"url = " + url + "?"+params.toString());
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logger.e(tag, "请求结果：连接成功，statusCode = " + statusCode + " ,responseString = " + responseString+  "请求链接：" + "url = " + url + "?" + params.toString());
				int key = 0;
				JSONObject response = null;
				try {
					response = new JSONObject(responseString);
					key = response.getInt("key");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final ResponseBo rb  = new ResponseBo();
				rb.setKey(key);
				rb.setResponse(response);
				if (callback != null) {
					callback.onSuccess(rb);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailure(throwable, statusCode);
				Logger.e(tag,
						"请求结果：连接失败，statusCode = " + statusCode
								+ ",responseString = " + responseString
								+ ",throwable = " + throwable
								+ "请求链接：" + "url = " + url + "?"
								+ params.toString());
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}

		});
	}


	/**
	 * Fetches fileurl with GET and writes the bytes to dirPath/filename, replacing any file
	 * already there; the pattern .* lets every content type through the binary handler.
	 */
	public static void downloadFile(final String fileurl, final String dirPath,final String filename,final CallbackHandler callback){
		String[] allowedTypes = new String[] {".*"};
		HttpUtil.get(fileurl, new BinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				Log.e("binaryData:", "共下载了："+binaryData.length);

				String filePath = dirPath+"/"+filename;
				FileUtils fileutils = new FileUtils();

				//判断文件夹是否存在,如果不存在则创建文件夹
				if (!fileutils.isFileExist(dirPath)) {fileutils.createSDDir(dirPath);}
				//如果文件已存在，先删除
				if(fileutils.isFileExist(filePath)){fileutils.deleteFile(filePath);}
				InputStream input = new ByteArrayInputStream(binaryData);
				//将文件写入SDCard
				if(input != null){fileutils.write2SDFromInput(filePath,input);}
				// onSuccess receives null because no response body is passed on for downloads; if
				// close throws, onSuccess is skipped but onFinish still follows.
				try {
					input.close();
					callback.onSuccess(null); //文件缓存成功
					Logger.e("--------------------------------------------文件下载成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				// Uses the no-argument onFailure, so the status code and error do not reach the
				// callback for downloads.
				callback.onFailure(); //文件缓存失败
				Logger.e("--------------------------------------------文件下载失败");
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}

		});

	}




	/**
	 * Diagnostic only: logs whether the persistent cookie store shared through App holds any
	 * cookies, without changing it.
	 */
	public static void checkCookie() {
		PersistentCookieStore cookieStore = App.cookieStore;
		List<Cookie> cookieList = cookieStore.getCookies();
		if (cookieList.size() == 0) {
			Logger.e(tag, "cookies为空");
		} else {
			Logger.e(tag, "cookie = " + cookieList.toString());
		}
	}



}
