/*
 * Result of an activity-page request: the server code, which stays -200 until parsed, and the page
 * URL.
 */
package com.rensara.sdk.bean;

public class ActInfo {
	public int code = -200;
	public String url;

	public int getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}
}
