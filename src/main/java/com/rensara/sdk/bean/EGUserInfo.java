/*
 * Fields of a login answer; code stays -200 until parseLoginJson sets it, and uid holds the
 * server's cp_uid.
 */
package com.rensara.sdk.bean;

/**
 * the logged-in user
 */
public class EGUserInfo {
	public int code = -200;
	public String uid;
	public String longUid;
	public String token;
	public String thirdUid;
	public String thirdAccountType;
	public boolean silent;
}
