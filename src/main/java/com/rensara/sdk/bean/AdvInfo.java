/*
 * Result of an ad request: the server code, which stays -200 until parsed, plus the image URL and
 * the URL it links to.
 */
package com.rensara.sdk.bean;

public class AdvInfo {
	public int code = -200;
	public String imgUrl;
	public String jumpUrl;

	public int getCode() {
		return code;
	}
}
