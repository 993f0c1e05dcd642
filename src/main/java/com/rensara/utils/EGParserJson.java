/*
 * Turns the server's JSON answers into SDK results: parserPostJson reads the code and data,
 * parserData narrows that to the data object of a successful answer, and the other parsers copy
 * its fields into beans or save the data text to preferences. A null answer, as EGHttpUtil returns
 * when a call fails, is marked with networkErr, and text that is not such JSON is marked with
 * serverErr.
 */
package com.rensara.utils;

import android.app.Activity;

import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr.NetworkResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * the server answers {"code": N, "msg": "...", "data": ...}, code 0 for success
 */
public class EGParserJson {

	public static NetworkResult parserGetResult(String json) {
		return parserPostJson(json);
	}

	/**
	 * the code, and as result the data as text (the msg where there is no data)
	 */
	public static NetworkResult parserPostJson(String json) {
		NetworkResult rst = new NetworkResult();
		// A null answer means the HTTP call failed, so it is treated as a network error, not a
		// parse error.
		if (json == null) {
			rst.networkErr();
			return rst;
		}
		try {
			JSONObject obj = new JSONObject(json);
			rst.code = obj.getInt("code");
			// data of any type is kept as text so callers can parse it further, as parserData does
			// for objects; when data is null or absent, msg becomes the result.
			rst.result = obj.isNull("data") ? obj.optString("msg") : obj.getString("data");
		} catch (JSONException e) {
			rst.serverErr();
		}
		return rst;
	}

	/**
	 * the data object of a successful answer, else null; rst holds the code
	 */
	private static JSONObject parserData(String json, NetworkResult rst) {
		NetworkResult got = parserPostJson(json);
		// The code and text are copied even on failure so callers can report the server's code; a
		// code 0 answer whose data is not an object goes through serverErr and gives null.
		rst.code = got.code;
		rst.result = got.result;
		if (got.code == 0) {
			try {
				return new JSONObject(got.result);
			} catch (JSONException e) {
				rst.serverErr();
			}
		}
		return null;
	}

	public static EGUserInfo parserLoginJson(String json) {
		EGUserInfo info = new EGUserInfo();
		NetworkResult rst = new NetworkResult();
		JSONObject data = parserData(json, rst);
		// Set before the data check, so a failed login still carries its code.
		info.code = rst.code;
		if (data != null) {
			info.uid = data.optString("cp_uid");
			info.longUid = data.optString("uid");
			info.token = data.optString("access_token");
		}
		return info;
	}

	/**
	 * true when the server accepted the purchase, else the code's message shows
	 */
	public static boolean parserGGJson(String json, Activity activity) {
		int code = parserPostJson(json).code;
		if (code != 0) {
			// The toast is posted with runOnUiThread, so this may run on a worker thread.
			UiUtil.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
		}
		return code == 0;
	}

	public static void parserSyncCfg(String json, Activity activity) {
		NetworkResult rst = parserPostJson(json);
		if (rst.code == 0) {
			// Only a successful answer overwrites the saved config; a failed one keeps the
			// previous value.
			EGFileUtils.saveString(activity, EGFileUtils.EG_SDK_CONFIG, rst.result);
		}
	}

	public static void parserGoogleKeyJson(String json, Activity activity) {
		NetworkResult rst = parserPostJson(json);
		if (rst.code == 0) {
			EGFileUtils.saveString(activity, EGFileUtils.EG_SDK_GOOGLE_KEY, rst.result);
		}
	}

	public static EGPayMgr.Purchase parserPurchaseJson(String json) {
		EGPayMgr.Purchase purchase = new EGPayMgr.Purchase();
		NetworkResult rst = new NetworkResult();
		JSONObject data = parserData(json, rst);
		purchase.code = rst.code;
		if (data != null) {
			purchase.goodsId = data.optString("goods_id");
			purchase.productId = data.optString("product_id");
			// optInt gives 0 when price is missing or not numeric.
			purchase.price = data.optInt("price");
		}
		return purchase;
	}

	public static AdvInfo parseAdvJson(String json) {
		AdvInfo adv = new AdvInfo();
		NetworkResult rst = new NetworkResult();
		JSONObject data = parserData(json, rst);
		adv.code = rst.code;
		if (data != null) {
			adv.imgUrl = data.optString("img_url");
			adv.jumpUrl = data.optString("jump_url");
		}
		return adv;
	}

	public static ActInfo parseActPage(String json) {
		ActInfo act = new ActInfo();
		NetworkResult rst = parserPostJson(json);
		act.code = rst.code;
		if (rst.code == 0) {
			// Here data is the page URL itself, taken as plain text.
			act.url = rst.result;
		}
		return act;
	}

	public static BindInfo parseBindInfoJson(String json) {
		BindInfo bind = new BindInfo();
		NetworkResult rst = new NetworkResult();
		JSONObject data = parserData(json, rst);
		bind.code = rst.code;
		// A missing or non-array third_types leaves the list empty.
		JSONArray types = (data == null) ? null : data.optJSONArray("third_types");
		if (types != null) {
			for (int i = 0; i < types.length(); i++) {
				bind.thirdTypes.add(types.optString(i));
			}
		}
		return bind;
	}

	/**
	 * Facebook id to cp uid, empty on failure
	 */
	public static Map<String, String> parseGetFbCpUid(String json) {
		Map<String, String> map = new HashMap<String, String>();
		// The code is dropped, so any failure, including a network error, shows only as an empty
		// map.
		JSONObject data = parserData(json, new NetworkResult());
		if (data != null) {
			Iterator<String> it = data.keys();
			while (it.hasNext()) {
				String fbId = it.next();
				// Each key is a Facebook id and its value the matching cp uid; ids the server does
				// not know are simply absent.
				map.put(fbId, data.optString(fbId));
			}
		}
		return map;
	}
}
