/*
 * Reads and writes strings in one private SharedPreferences file used by the whole SDK, under the
 * key constants below.
 */
package com.rensara.utils;

import android.content.Context;

/**
 * the SDK's preferences
 */
public class EGFileUtils {
	private static final String PREFS = "eg_sdk";
	public static final String EG_SDK_ADID = "eg_sdk_adid";
	public static final String EG_SDK_DEVICE_ID = "eg_sdk_device_id";
	public static final String EG_SDK_CONFIG = "eg_sdk_config";
	public static final String EG_SDK_GOOGLE_KEY = "eg_sdk_google_key";

	public static void saveString(Context context, String key, String value) {
		// apply updates memory at once and writes to disk later, so a getString right after sees
		// the value; a null value removes the key.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}
}
