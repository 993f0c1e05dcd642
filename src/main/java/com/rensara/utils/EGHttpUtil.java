/*
 * Sends blocking HTTP requests and returns the body as text: GET takes a finished URL, usually
 * built by pingGetUrl, while POST sends the parameters as a form body; both go through request,
 * which turns every failure into null.
 */
package com.rensara.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class EGHttpUtil {
	public enum Method {
		GET, POST
	}

	public static String pingGetUrl(String url, Map<String, String> params) {
		// With no non-null values this gives the URL ending in a bare question mark.
		return url + "?" + encode(params);
	}

	public static String doGet(String url) {
		return request(url, null);
	}

	public static String doPost(String url, Map<String, String> params) {
		return request(url, encode(params));
	}

	/**
	 * Null values are left out, and keys and values are URL-encoded as UTF-8 in the map's
	 * iteration order; for example {a=1, b=x y} gives a=1&b=x+y.
	 */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * the answer's body, or null when the server can't be reached or answers an HTTP error;
	 * the system property eg.server, where set, stands for https://tapi.example
	 */
	private static String request(String url, String body) {
		// The property is read on every call, so tests can redirect requests while running.
		String server = System.getProperty("eg.server");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server == null ? url : url.replace("https://tapi.example", server)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(body.getBytes("UTF-8"));
			}
			// Error statuses end here, before getInputStream, which would throw for them.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			// The \A delimiter makes next() return the whole stream at once; an empty body gives
			// the empty string, not null.
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			return null;
		}
	}
}
