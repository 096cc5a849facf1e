/*
 * Performs blocking HTTP requests with HttpURLConnection and checks connectivity. getStringContent
 * and getEntity both go through request, which sends the call and rejects non-200 answers. It then
 * hands the stream to read, which collects the whole body in memory. getStringContent turns every
 * failure into null, while getEntity lets IOException through to its caller. The network checks
 * read the active network from ConnectivityManager.
 */
package com.talneren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 同步网络请求（需在子线程调用）和网络状态
 */
public class HttpManager {

	/**
	 * Values for the method argument. Any value other than POST leaves HttpURLConnection on its
	 * default, GET.
	 */
	public static final int GET = 1;
	public static final int POST = 2;

	/**
	 * GET 请求，返回响应内容，失败返回 null
	 */
	public static String getStringContent(String url) {
		try {
			// The body bytes are decoded as UTF-8, whatever charset the server declares.
			return new String(request(url, null, GET), "UTF-8");
		} catch (Exception e) {
			Logs.info("请求失败:" + url + " " + e);
			return null;
		}
	}

	/**
	 * method 为 GET 或 POST（params 作为表单提交）；状态码不是200时抛出 IOException
	 */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method) throws IOException {
		return new ByteArrayEntity(request(url, params, method));
	}

	private static byte[] request(String url, List<NameValuePair> params, int method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 10 000 ms and throw, which
			// getStringContent turns into null.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (method == POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				// With null params a POST still goes out, with an empty body.
				if (params != null) {
					out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				}
				// Closing the output stream completes the body before getResponseCode asks for the
				// answer.
				out.close();
			}
			// Checked before any reading, so an error page's body is never returned; for example,
			// a 404 becomes IOException "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return read(conn.getInputStream());
		} finally {
			// Runs only after read has copied the whole body, so disconnecting cannot cut the
			// returned bytes short.
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// in.read returns -1 only at end of stream; each pass copies up to 4096 bytes.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	// 是否有可用网络
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, and that counts as unavailable.
		return info != null && info.isConnected();
	}

	// 当前网络是否是WIFI
	public static boolean isWifiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
