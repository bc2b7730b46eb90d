/*
 * Sends form POSTs and plain GETs to the payment server and turns each outcome into a string or
 * null. Every path runs through execute, which builds a fresh client with fixed timeouts, returns
 * the body only for HTTP 200, and shuts the client down. The begin* methods catch all errors and
 * map a null body to onFailed. postClient and postUndecodeClient instead throw errors to their
 * caller and return null for a non-200 status.
 */
package com.taldatec.pay.utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.taldatec.common.Logger;

/**
 * 支付服务器请求。begin* 在调用线程上同步执行（调用方都在工作线程），
 * 每个请求只回调一次：收到应答体时 onSuccess，连接或 HTTP 失败时 onFailed。
 * 不带 UnDecode 的请求把应答体按 UTF-8 做 URL 解码后交出，带 UnDecode 的原样交出。
 */
public class HttpUtil {

	/**
	 * Timeouts in milliseconds: 10 s to connect, then 20 s of silence on the socket before a read
	 * gives up.
	 */
	public static final int CONNECTTIMEOUT = 10000;
	public static final int SOTIMEOUT = 20000;
	public static final String ENCODING = "UTF-8";

	/**
	 * Exactly one of the two methods runs for each begin* call, on the caller's thread, before
	 * begin* returns.
	 */
	public interface RequestCallback {
		void onSuccess(String result);

		void onFailed();
	}

	public static void beginRequestWithPost(String url, List<NameValuePair> params, RequestCallback callback) {
		deliver(post(url, params), true, callback);
	}

	public static void beginRequestWithPostUnDecode(String url, List<NameValuePair> params, RequestCallback callback) {
		deliver(post(url, params), false, callback);
	}

	public static void beginRequestWithGet(String url, RequestCallback callback) {
		String body;
		try {
			// A GET is never URL-decoded, so its callback gets the body exactly as the server sent
			// it.
			body = execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		deliver(body, false, callback);
	}

	/** 返回应答体（URL 解码后），HTTP 状态不是 200 时返回 null */
	public static String postClient(String url, Map<String, String> params) throws Exception {
		// URL decoding turns "+" into a space and "%XX" into bytes read as UTF-8. For example,
		// "a%3Db+c" becomes "a=b c".
		String body = execute(form(url, toPairs(params)));
		return body == null ? null : URLDecoder.decode(body, ENCODING);
	}

	/** 返回原样的应答体，HTTP 状态不是 200 时返回 null */
	public static String postUndecodeClient(String url, Map<String, String> params) throws Exception {
		return execute(form(url, toPairs(params)));
	}

	private static String post(String url, List<NameValuePair> params) {
		try {
			// Connection errors, timeouts and form-encoding errors all become null here, which
			// deliver reports as onFailed.
			return execute(form(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void deliver(String body, boolean decode, RequestCallback callback) {
		// A malformed escape such as a lone "%" makes decode throw. The body then becomes null, so
		// the caller gets onFailed instead of a half-decoded string.
		if (body != null && decode) {
			try {
				body = URLDecoder.decode(body, ENCODING);
			} catch (Exception e) {
				e.printStackTrace();
				body = null;
			}
		}
		if (body == null) {
			callback.onFailed();
		} else {
			callback.onSuccess(body);
		}
	}

	/**
	 * A null map gives an empty list, so the POST goes out with an empty form. Pairs follow the
	 * map's own iteration order.
	 */
	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> en : params.entrySet()) {
				list.add(new BasicNameValuePair(en.getKey(), en.getValue()));
			}
		}
		return list;
	}

	private static HttpPost form(String url, List<NameValuePair> params) throws Exception {
		HttpPost post = new HttpPost(url);
		// The header is set explicitly, so it goes out even when no entity is attached.
		post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		// With null params no entity is set, and the POST is sent with no body.
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(params, ENCODING));
		}
		return post;
	}

	/**
	 * Each request gets its own client, and the finally block shuts down its connection manager on
	 * every path, including a non-200 status and an exception. So no connection outlives the call.
	 */
	private static String execute(HttpUriRequest request) throws Exception {
		Logger.d("pay request: " + request.getURI());
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOTIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.d("pay response code: " + statusCode);
			// Any status other than 200 counts as a failure, including other 2xx codes and
			// redirects that the client did not follow.
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			// UTF-8 applies only when the response's Content-Type names no charset; a declared
			// charset wins.
			return EntityUtils.toString(response.getEntity(), ENCODING);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
