/*
 * Maps a code to the message shown to the user, as parserGGJson does in a toast; -200, the default
 * code of every result bean, reads as a network problem.
 */
package com.rensara.utils;

import android.app.Activity;

/**
 * readable messages for the codes that the server answers
 */
public class StateCodeUtil {
	public static String getStringByCode(Activity activity, int code) {
		switch (code) {
		case -200:
			return "please check your network";
		case -1:
			return "server is error";
		case 1:
			return "the request's sign is wrong";
		case 2:
			return "third-party sign-in failed";
		case 3:
			return "please log in again";
		case 4:
			return "wrong account or password";
		case 5:
			return "this account name can't be used";
		case 6:
			return "the request lacks a parameter";
		case 7:
			return "not enough EG points";
		case 8:
			return "the purchase is not verified";
		case 9:
			return "this account is bound to another user";
		case 10:
			return "not found";
		default:
			// Unknown codes show their number; for example 12 gives "error code 12".
			return "error code " + code;
		}
	}
}
