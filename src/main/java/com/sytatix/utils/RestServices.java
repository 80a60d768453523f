/*
 * Sends one blocking HTTP request that asks for JSON, with a UTF-8 JSON body for POST and PUT. It
 * answers the body only for a 2xx status. Any exception, timeout or non-2xx status gives "", so
 * callers cannot tell a failure from an empty body. It must run off the main thread.
 */
package com.sytatix.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON calls to the server. Each answers the response body, or "" when the call fails
 * or the server answers an error status.
 */
public class RestServices {

	public static String GET(URL url) {
		return call(url, "GET", null);
	}

	public static String POST(URL url, String json) {
		return call(url, "POST", json);
	}

	public static String PUT(URL url, String json) {
		return call(url, "PUT", json);
	}

	private static String call(URL url, String method, String json) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(method);
			// Both timeouts are 15 seconds; a timeout throws, is caught below and gives "".
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			con.setRequestProperty("Accept", "application/json");
			// Only POST and PUT pass a body; GET passes null and sends none.
			if (json != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			// The status is divided by 100 to get its class: 201 gives 2 and reads on, while 404
			// gives 4 and answers "".
			if (con.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until end of stream, so the whole body is kept in memory before it is decoded.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			System.out.println("request failed: " + e);
			return "";
		} finally {
			// Runs on every path, including the early "" returns, so the connection is always
			// released.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
