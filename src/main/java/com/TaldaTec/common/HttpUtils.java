/*
 * Sends form-encoded POST requests through Apache HttpClient and returns the response body decoded
 * as UTF-8. doHttpPost builds a plain client from timeout parameters, while doHttpsPost takes its
 * client from getNewHttpClient, which registers http on port 80 and https on port 443. The request
 * in flight is kept in the post field so that abortPost, called from another thread, can cancel
 * it; the field is cleared when the call ends. Every call builds its own client and shuts down its
 * connection manager afterwards, so no connection outlives one request.
 */
package com.taldatec.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Map keys and values are cast to String, so entries of any other type raise ClassCastException
 * inside the try, and the call returns null.
 */
public class HttpUtils<T> {

	/**
	 * Milliseconds: 10 s to open a connection, and 20 s of silence allowed while waiting for data.
	 */
	public static final int CONNECTTIMEOUT = 10000;
	public static final int SOTIMEOUT = 20000;
	public static final String ENCODING = "UTF-8";
	private HttpGet get; // get请求
	/**
	 * Set only while a post is executing; one instance tracks just its latest request.
	 */
	private HttpPost post; // post请求

	/**
	 * http post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @return 请求返回的内容
	 */
	public String doHttpPost(String url, Map<T, T> param) throws Exception {
		// Stays null unless the server answers 200; null is also what any caught exception
		// returns.
		String json = null;
		final HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTTIMEOUT);
		// 设置等待数据超时
		HttpConnectionParams.setSoTimeout(httpParams, SOTIMEOUT);
		// 验证旧连接可用性
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpEntity httpEntity = null;
		post = new HttpPost(url); // 设置url
		post.addHeader("Connection", "keep-alive");
		post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		try {
			// A null map sends the POST with no body.
			if (param != null) {
				List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
				Set<Map.Entry<T, T>> entrySet = param.entrySet();
				for (Map.Entry<T, T> en : entrySet) {
					paramList
							.add(new BasicNameValuePair((String) en.getKey(), (String) en.getValue()));
				}

				// Pairs follow the map's iteration order; for example, a=1 and b="x y" give the
				// body a=1&b=x+y.
				httpEntity = new UrlEncodedFormEntity(paramList, ENCODING); // 设置编码链接
				post.setEntity(httpEntity);
			}
			HttpResponse httpResponse = client.execute(post);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.d("Http response code: " + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				json = EntityUtils.toString(httpEntity, ENCODING);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the last entity assigned: the response entity when a 200 body was read,
			// otherwise the request body entity.
			if (httpEntity != null)
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			client.getConnectionManager().shutdown();
			// Clearing the field makes a later abortPost do nothing.
			post = null;
		}
		return json;

	}

	/**
	 * Same flow as doHttpPost, but the timeouts are set on the params of the client from
	 * getNewHttpClient after that client is built.
	 */
	public String doHttpsPost(String url, Map<T, T> param) throws Exception {
		Logger.i("请求url："+url);
		String json = null;
		final HttpClient client = getNewHttpClient();
		// 设置连接超时
		client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECTTIMEOUT);
		// 设置等待数据超时
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOTIMEOUT);
		// 验证旧连接可用性
		client.getParams().setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, true);
		HttpEntity httpEntity = null;
		post = new HttpPost(url); // 设置url
		post.addHeader("Connection", "keep-alive");
		post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		try {
			if (param != null) {
				List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
				Set<Map.Entry<T, T>> entrySet = param.entrySet();
				for (Map.Entry<T, T> en : entrySet) {
					paramList
							.add(new BasicNameValuePair((String) en.getKey(), (String) en.getValue()));
				}

				httpEntity = new UrlEncodedFormEntity(paramList, ENCODING); // 设置编码链接
				post.setEntity(httpEntity);
			}
			HttpResponse httpResponse = client.execute(post);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.d("Http response code: " + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				json = EntityUtils.toString(httpEntity, ENCODING);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpEntity != null)
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			client.getConnectionManager().shutdown();
			post = null;
		}
		return json;

	}

	/**
	 * Aborting from another thread makes the blocked execute throw, which the post methods catch,
	 * so they return null; the isAborted check avoids aborting twice.
	 */
	public void abortPost() {
		if (post != null && !post.isAborted()) {
			post.abort();
		}
	}

	public void abortGet() {
		if (get != null && !get.isAborted()) {
			get.abort();
		}
	}

	public static HttpClient getNewHttpClient() {
		HttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// check that the certificate matches the requested host
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// Any failure while building the scheme registry falls back to a default client
			// without the custom socket factories.
			client = new DefaultHttpClient();
		}
		return client;
	}

}
