/*
 * Sends blocking HTTP form POST and GET requests and returns the response body as text. Both build
 * a connection with open, URL-encode the parameter map with encode, and hand the connection to
 * readBody, which reads the answer and always disconnects.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求（同步，调用方已在子线程中）
 */
public class NetUtils {

	private static final int TIMEOUT = 10000;

	/**
	 * 表单POST请求，返回服务器的响应内容；失败时返回""
	 */
	public static String sendByClientPost(String url, Map<String, Object> params) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The form is encoded before getOutputStream is called. The body is written and closed
		// before readBody asks for the response code, which is when the request completes.
		byte[] form = encode(params).getBytes("UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form);
		out.close();
		return readBody(conn);
	}

	/**
	 * GET请求，参数拼在地址后面
	 */
	public static String sendByGet(String url, Map<String, Object> params) throws Exception {
		String query = encode(params);
		if (query.length() > 0) {
			// Appends with & when the address already has a query, so p?a=1 with {b=2} becomes
			// p?a=1&b=2. An empty query leaves the address unchanged.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return readBody(open(url));
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Null values are skipped, so no bare key= pair is sent. A null or empty map gives
				// an empty string.
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		try {
			// Any status other than 200 yields an empty string without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
