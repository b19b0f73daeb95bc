/*
 * Routes GET and POST calls to the single shared client held in App, so these requests share its
 * cookies and timeout. The overloads differ only by handler type and by whether RequestParams are
 * given, and each passes its arguments straight through.
 */
package com.bravetia.duobao.netapi.util;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class HttpUtil {

	private static PersistentCookieStore cookieStore;

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		App.client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		App.client.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res) {
		App.client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		App.client.get(urlString, params, res);
	}

    /**
     * Binary handler variant, used by HttpEngine.downloadFile to fetch raw file bytes.
     */
    public static void get(String uString, BinaryHttpResponseHandler bHandler)
    {
        App.client.get(uString, bHandler);
    }

	public static void post(String urlString, AsyncHttpResponseHandler res) {
		App.client.post(urlString, res);
	}

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		App.client.post(urlString, params, res);
	}

	public static void post(String urlString, JsonHttpResponseHandler res) {
		App.client.post(urlString, res);
	}

	public static void post(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		App.client.post(urlString, params, res);
	}

    public static void post(String uString, BinaryHttpResponseHandler bHandler)
    {
        App.client.post(uString, bHandler);
    }

	static {
		// Runs once when the class is first loaded, so the timeout from Config is set on the
		// client before the first request made through these methods.
		App.client.setTimeout(Config.CONNECT_TIMEOUT);

	}
}
