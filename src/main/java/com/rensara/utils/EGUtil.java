/*
 * Helpers for logging, request signing, device text and the advertising id; the id is read from
 * preferences or fetched from Play services on a worker thread, and isGetAdidDone lets other
 * threads wait for that lookup to end.
 */
package com.rensara.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EGUtil {
	private static String TAG = EGUtil.class.getSimpleName();
	/**
	 * It is volatile so polling threads see the pool thread's write; it turns true after a lookup
	 * whether or not an id was found.
	 */
	private static volatile boolean mAdidDone;

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * lowercase hex MD5 of key=value&... sorted by key, without null values and sign
	 */
	public static String getMd5Sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the keys; for example {c=x y, a=1, b=, d=null, sign=old} signs a=1&b=&c=x
		// y, with values not URL-encoded and empty ones kept.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null && !"sign".equals(e.getKey())) {
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// For a byte, %02x formats the unsigned value, so each byte gives exactly two
				// digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getLocalInfo() {
		return Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	/**
	 * blocks to get the advertising id: the saved one, else Play services', which is then saved
	 */
	public static synchronized String getAdvertiseIdInThread(Context context) {
		String adid = getAdvertiseIdBySave(context);
		if (TextUtils.isEmpty(adid)) {
			try {
				adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
				EGFileUtils.saveString(context, EGFileUtils.EG_SDK_ADID, adid);
			} catch (Exception e) {
				log(TAG, "no advertising id: " + e);
			}
		}
		mAdidDone = true;
		return adid;
	}

	public static boolean isGetAdidDone() {
		return mAdidDone;
	}

	public static String getAdvertiseIdBySave(Context context) {
		return EGFileUtils.getString(context, EGFileUtils.EG_SDK_ADID);
	}

	public static String getAdvertiseIdByFastLogin(Context context) {
		return getAdvertiseIdInThread(context);
	}
}
