/*
 * Result of a bind-info request: the server code, which stays -200 until parsed, and a list that
 * starts empty rather than null and that parseBindInfoJson fills.
 */
package com.rensara.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class BindInfo {
	public int code = -200;
	/** the third-party account types that are bound */
	public List<String> thirdTypes = new ArrayList<String>();

	public int getCode() {
		return code;
	}
}
