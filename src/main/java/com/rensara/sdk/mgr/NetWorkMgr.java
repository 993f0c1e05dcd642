/*
 * Builds signed HTTP requests to the SDK's game-user and game-pay services and hands the parsed
 * results back through callbacks. Most public methods gather parameters from EGSDKImpl's app id,
 * channel id and current user info, add an MD5 sign with EGUtil.getMd5Sign, and then run the HTTP
 * call and JSON parsing inside a runnable passed to EGTurAsyncTask.runAsyncParallel. Two generic
 * helpers, doReqForEGNetCall and doReqForEGNetCallWithDeviceId, serve the simple calls, while the
 * login flows build their own runnables so they can fill in EGUserInfo fields. Login and lookup
 * results are written into shared state owned by other managers: EGLoginMgr.mUserInfo,
 * EGPayMgr.mPurchase and EGLoginBindMgr.mBindInfo. The sign is always added after every other key
 * is in the map, so any key put afterwards is not covered by it.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.text.TextUtils;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback.ActCallBack;
import com.rensara.sdk.mgr.EGCallback.AdvCallback;
import com.rensara.sdk.mgr.EGCallback.BindInfoCallback;
import com.rensara.sdk.mgr.EGCallback.GetFbCPUidCallback;
import com.rensara.sdk.mgr.EGCallback.LoginCallback;
import com.rensara.sdk.mgr.EGPayMgr.PurchaseCallback;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGHttpUtil.Method;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Network layer interaction
 *
 */
public class NetWorkMgr {
	/**
	 * Lazily created single instance, returned by getInstance.
	 */
	private static NetWorkMgr mInstance;
	private static String TAG = NetWorkMgr.class.getSimpleName();
	/**
	 * Message texts for NetworkResult: index 0 is used by networkErr and index 1 by serverErr.
	 */
	private static String[] reasons = new String[] { "please check your network", "server is error" };
	public static String egpoint = "-100";

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NetWorkMgr getInstance() {
		if (mInstance == null) {
			mInstance = new NetWorkMgr();
		}
		return mInstance;
	}

	/**
	 * Code and text of one request outcome, filled by the EGParserJson parsers. The default code
	 * is -200, the same code networkErr sets, so a result nobody fills reads as a network error.
	 */
	public static class NetworkResult {
		public int code = -200;
		public String result;

		/**
		 * Marks the result as a network failure: code -200 with the first text of reasons.
		 */
		public void networkErr() {
			code = -200;
			result = reasons[0];
		}

		/**
		 * Marks the result as a server failure: code -1 with the second text of reasons.
		 */
		public void serverErr() {
			code = -1;
			result = reasons[1];
		}
	}

	/**
	 * Receives the code of a finished request along with the full NetworkResult; the code passed
	 * is always netrst.code.
	 */
	public interface EGNetCallBack {
		void onResult(int code, NetworkResult result);
	}

	/**
	 * 
	 * @param method
	 *            get or post
	 * @param url
	 * @param params
	 * @param callback
	 */
	public void doReqForEGNetCall(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
		// The request, the parsing and the callback all run inside this runnable, so the caller
		// returns before any network work happens. The callback is invoked from the runnable, not
		// from the calling code.
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				NetworkResult netrst = null;
				String responseStr = null;
				// GET sends the params as a query string built by pingGetUrl and is parsed with
				// parserGetResult; POST sends them as a body and is parsed with parserPostJson.
				if (method == Method.GET) {
					String newurl = EGHttpUtil.pingGetUrl(url, params);
					responseStr = EGHttpUtil.doGet(newurl);
					netrst = EGParserJson.parserGetResult(responseStr);
				} else if (method == Method.POST) {
					responseStr = EGHttpUtil.doPost(url, params);
					netrst = EGParserJson.parserPostJson(responseStr);
				}
				EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + responseStr);
				// For any method other than GET or POST, netrst stays null and the callback is
				// never called, so callers get no result at all.
				if (callback != null && netrst != null) {
					callback.onResult(netrst.code, netrst);
				}
			}
		});
	}

	/**
	 * Same flow as doReqForEGNetCall, except that device_id and sign are added first. Callers must
	 * leave sign out, because it is computed here over the final map.
	 */
	public void doReqForEGNetCallWithDeviceId(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				// Changes the caller's map on the worker thread, so the caller must not read or
				// reuse that map after this call.
				addDeveiceIdAndSign(params);
				NetworkResult netrst = null;
				String responseStr = null;
				if (method == Method.GET) {
					String newurl = EGHttpUtil.pingGetUrl(url, params);
					responseStr = EGHttpUtil.doGet(newurl);
					netrst = EGParserJson.parserGetResult(responseStr);
				} else if (method == Method.POST) {
					responseStr = EGHttpUtil.doPost(url, params);
					netrst = EGParserJson.parserPostJson(responseStr);
				}
				EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + responseStr);
				if (callback != null && netrst != null) {
					callback.onResult(netrst.code, netrst);
				}
			}
		});

	}

	/**
	 * device id + sign
	 * 
	 * @param params
	 */
	private void addDeveiceIdAndSign(Map<String, String> params) {
		// Takes its Activity from EGSDKImpl, so the SDK context has to be set before any request
		// that goes through this method.
		Activity mActivity = EGSDKImpl.getInstance().getContext();
		try {
			// device_id is put first so that it is included in the MD5 sign computed on the next
			// lines.
			String deviceId = EGUtil.getAdvertiseIdInThread(mActivity);
			params.put("device_id", deviceId);
			String sign = EGUtil.getMd5Sign(params);
			params.put("sign", sign);
		} catch (NullPointerException e) {
			// A NullPointerException here is only printed. The request then goes ahead with
			// whatever keys were added before it was thrown, possibly without device_id or sign.
			e.printStackTrace();
		}
	}

	/**
	 * get eg point info
	 * 
	 * @param callBack
	 */
	public void doRequestEGPointAndPrice(EGNetCallBack callBack) {
		EGUtil.log(TAG, "doRequestEGPointAndPrice.........");
		String GET_EG_POINT_PRICE_URL = "https://tapi.example/gamepaysdk/eg_pay/pre_data";
		// EGPayMgr.mPayInfo has to be filled before this call; its goods_id value is read right
		// away on the calling thread.
		Map<String, String> payinfo = EGPayMgr.getInstance().mPayInfo;
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> getparams = new HashMap<String, String>();
		if (info != null) {
			getparams.put("uid", info.longUid);
			getparams.put("access_token", info.token);
		}
		// The pay-info key goods_id is sent under the name good_id for this endpoint.
		getparams.put("good_id", payinfo.get("goods_id"));
		// add sign
		String sign = EGUtil.getMd5Sign(getparams);
		getparams.put("sign", sign);
		doReqForEGNetCall(Method.GET, GET_EG_POINT_PRICE_URL, getparams, callBack);
	}

	/**
	 * 在线充值
	 * 
	 * @param callback
	 */
	public void doGetPurchaseOrderId(String order_type, EGNetCallBack callback) {
		// Creates a purchase order from the current user and EGPayMgr.mPayInfo. device_id and sign
		// are added later inside doReqForEGNetCallWithDeviceId.
		EGUtil.log(TAG, "doGetPurchaseOrderId ......");
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> payinfo = EGPayMgr.getInstance().mPayInfo;
		Map<String, String> params = new HashMap<String, String>();
		if (info != null) {
			params.put("uid", info.longUid);
			params.put("cp_uid", info.uid);
		}
		// order_type comes from the caller, while role, goods, server, description and notify URL
		// come from mPayInfo; the goods count is always sent as one.
		params.put("order_type", order_type);
		params.put("role_id", payinfo.get("role_id"));
		params.put("goods_id", payinfo.get("goods_id"));
		params.put("goods_count", "1");
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("app_platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		params.put("os", "android ");
		params.put("phone_model", EGUtil.getLocalInfo());
		params.put("pay_description", payinfo.get("pay_description"));
		params.put("server_id", payinfo.get("server_id"));
		params.put("notify_cp_url", payinfo.get("notify_cp_url"));
		// access_token is added after the other fields; the order of keys does not matter, because
		// the sign is computed only after the map is complete.
		if (info != null) {
			params.put("access_token", info.token);
		}
		doReqForEGNetCallWithDeviceId(Method.POST, "https://tapi.example/gamepaysdk/purchase_order/create", params, callback);
	}

	/**
	 * Sends an order id and a password together with the user's uid and token; device_id and sign
	 * are added on the worker thread.
	 */
	public void doResumeEGPoint(String orderId, String pwd, EGNetCallBack callback) {
		EGUtil.log(TAG, "doResumeEGPoint ...... orderId = " + orderId);
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		if (info != null) {
			params.put("uid", info.longUid);
			params.put("access_token", info.token);
		}
		params.put("order_id", orderId);
		params.put("password", pwd);
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		doReqForEGNetCallWithDeviceId(Method.POST, "https://tapi.example/gamepaysdk/pay/sdk/purchase_order/eg_pay", params, callback);
	}

	/**
	 * 
	 * @param account
	 * @param email
	 * @param callback
	 */
	public void doChgPwdByEmail(String account, String email, EGNetCallBack callback) {
		// Sends a password-reset request for a username and email, with app and channel ids; no
		// user login is needed.
		EGUtil.log(TAG, "doChgPwdByEmail account = " + account + " email=" + email);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", account);
		params.put("email", email);
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		doReqForEGNetCallWithDeviceId(Method.POST, "https://tapi.example/gameusersdk/user/email_reset_password", params, callback);
	}

	/**
	 * Registers a new account without any current-user fields; the device id and sign are added
	 * during the asynchronous request.
	 */
	public void doRegister(String username, String password, EGNetCallBack callback) {
		EGUtil.log(TAG, "doRegister .....");
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("os", "android");
		params.put("phone_pattern", "android");
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("phone_model", EGUtil.getLocalInfo());
		doReqForEGNetCallWithDeviceId(Method.POST, "https://tapi.example/gameusersdk/user/regist", params, callback);
	}

	/**
	 * Bind account registration
	 * 
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void doBindingRegister(String username, String password, EGNetCallBack callback) {
		EGUtil.log(TAG, "doBindingRegister .....");
		// Unlike doRegister, this sends the current uid and access_token, so the new username and
		// password are tied to the account that is already logged in.
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		if (info != null) {
			params.put("uid", info.longUid);
			params.put("access_token", info.token);
		}
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		params.put("os", "android");
		params.put("phone_pattern", "android");
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("phone_model", EGUtil.getLocalInfo());
		doReqForEGNetCallWithDeviceId(Method.POST, "https://tapi.example/gameusersdk/user/regist_bind", params, callback);
	}

	/**
	 * Looks up the bound email for the current uid. The sign is added here because
	 * doReqForEGNetCall adds nothing itself.
	 */
	public void doGetBindEmail(EGNetCallBack callback) {
		EGUtil.log(TAG, "doGetBindEmail .....");
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		if (info != null) {
			params.put("uid", info.longUid);
		}
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(Method.GET, "https://tapi.example/gameusersdk/email/get", params, callback);
	}

	/**
	 * Binds an email to the current uid. The sign covers uid and email, and it is sent without
	 * device_id.
	 */
	public void doBindingEmail(String email, EGNetCallBack callback) {
		EGUtil.log(TAG, "doBindingEmail .....");
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		if (info != null) {
			params.put("uid", info.longUid);
		}
		params.put("email", email);
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(Method.POST, "https://tapi.example/gameusersdk/email/bind", params, callback);
	}

	/**
	 * 
	 * @param third_uid
	 * @param third_type
	 * @param third_name
	 */
	public void doFastRegister(final String third_uid, final String third_type, final String third_name, final boolean silent, final LoginCallback callback) {
		EGUtil.log(TAG, "doFastRegister third_uid=" + third_uid + " third_type=" + third_type + " third_name=" + third_name);
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("third_id", third_uid);
				params.put("third_name", third_name);
				params.put("third_type", third_type);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
				// Must come after every other put, since the sign computed inside covers the whole
				// map.
				addDeveiceIdAndSign(params);
				String rstJson = EGHttpUtil.doPost("https://tapi.example/gameusersdk/login/third", params);
				EGUtil.log(TAG, "doFastRegister https://tapi.example/gameusersdk/login/third " + rstJson);
				EGUserInfo info = EGParserJson.parserLoginJson(rstJson);
				info.thirdUid = third_uid;
				info.thirdAccountType = third_type;
				info.silent = silent;
				// A non-silent result is stored in EGLoginMgr.mUserInfo whatever its code,
				// including failure codes.
				if (!silent) {
					EGLoginMgr.getInstance().mUserInfo = info;
				}
				if (callback != null) {
					callback.onLoginResult(info.code, info);
				}
			}
		});
	}

	/**
	 * Logs in with a username and password on a worker thread. device_id and sign are added just
	 * before the POST.
	 */
	public void doLogin(final String username, final String new_pwd, final LoginCallback callback) {
		EGUtil.log(TAG, "doLogin .....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("login_name", username);
				params.put("password", new_pwd);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
				addDeveiceIdAndSign(params);
				String rstJson = EGHttpUtil.doPost("https://tapi.example/gameusersdk/login/eg", params);
				EGUtil.log(TAG, "doLogin https://tapi.example/gameusersdk/login/eg " + rstJson);
				EGUserInfo info = EGParserJson.parserLoginJson(rstJson);
				info.silent = false;
				// The info is kept as the current user only when the login code is 0; any other
				// code clears EGLoginMgr.mUserInfo to null.
				EGLoginMgr.getInstance().mUserInfo = (info.code == 0) ? info : null;
				if (callback != null) {
					callback.onLoginResult(info.code, info);
				}
			}
		});
	}

	/**
	 * login fast-login
	 * 快速登陆
	 */
	public void loginFastDeviceInternal(final LoginCallback callback) {
		// Clears the current user before starting, so no earlier session stays set if this login
		// fails.
		EGLoginMgr.getInstance().mUserInfo = null;
		final Activity context = EGSDKImpl.getInstance().getContext();
		String oldDeviceid = EGLoginMgr.getInstance().getExistSaveDeviseId(context);
		// read from local preferences
		String newDeviceid = EGUtil.getAdvertiseIdBySave(context);
		// The server-generated id is requested only when both saved ids are empty and the
		// advertising-id lookup has finished. For example, with both ids empty and getAdidDone
		// true, the else branch runs; if getAdidDone is false, doFastDeviceLogin runs directly and
		// looks up the id itself.
		boolean getAdidDone = EGUtil.isGetAdidDone();
		if (!TextUtils.isEmpty(oldDeviceid) || !TextUtils.isEmpty(newDeviceid) || !getAdidDone) {
			getInstance().doFastDeviceLogin(oldDeviceid, newDeviceid, callback);
		} else {
			// no saved id available: ask the server to generate one
			getInstance().getFaseLoginGenneId(new EGNetCallBack() {
				@Override
				public void onResult(int code, NetworkResult result) {
					// The generated id in result.result is saved under EG_SDK_ADID before the
					// login starts, so a later call finds it through the saved-id path and does
					// not generate a new one.
					if (code == 0 && result != null) {
						EGFileUtils.saveString(context, EGFileUtils.EG_SDK_ADID, result.result);
						getInstance().doFastDeviceLogin(null, result.result, callback);
					} else {
						// On failure no LoginCallback is called; the loading UI is dismissed and a
						// toast shows the text for the returned code.
						UiUtil.dissmissLoading(context);
						UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
					}
				}
			});
		}
	}

	/**
	 * device login
	 */
	private void doFastDeviceLogin(final String oldDeviceId, final String newDeviceid, final LoginCallback callback) {
		EGUtil.log(TAG, "doFastDeviceLogin ....." + oldDeviceId + " new " + newDeviceid);
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				EGSDKImpl instance = EGSDKImpl.getInstance();
				Map<String, String> params = new HashMap<String, String>();
				params.put("app_id", instance.getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", instance.CHANNEL_ID);
				String newAdvertiseId = null;
				// A null id is left out of the request, so the server only receives the ids that
				// are actually known.
				if (oldDeviceId != null) {
					params.put("old_device_id", oldDeviceId);
				}
				if (newDeviceid != null) {
					newAdvertiseId = newDeviceid;
					params.put("new_device_id", newDeviceid);
				} else {
					newAdvertiseId = EGUtil.getAdvertiseIdByFastLogin(EGSDKImpl.getInstance().getContext());
					if (!TextUtils.isEmpty(newAdvertiseId)) {
						params.put("new_device_id", newAdvertiseId);
					}
				}
				// Signs everything above with no device_id key added; this path sends its ids as
				// old_device_id and new_device_id.
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String rstJson = EGHttpUtil.doPost("https://tapi.example/gameusersdk/login/android/device/v2", params);
				EGUtil.log(TAG, "doFastDeviceLogin https://tapi.example/gameusersdk/login/android/device/v2 " + rstJson);
				EGUserInfo info = EGParserJson.parserLoginJson(rstJson);
				if (oldDeviceId != null) {
					// thirdId
					info.thirdUid = oldDeviceId;
				}
				// The new id takes precedence over the old one: with old "A" and new "B", thirdUid
				// ends up as "B", and "A" is kept only when no new id was found at all.
				if (newAdvertiseId != null) {
					info.thirdUid = newAdvertiseId;
				}
				info.thirdAccountType = "1";
				info.silent = false;
				// Stored as the current user whatever the login code is, unlike doLogin, which
				// stores only on code 0.
				EGLoginMgr.getInstance().mUserInfo = info;
				if (callback != null) {
					callback.onLoginResult(info.code, info);
				}
			}
		});
	}

	/**
	 * login or register by one click account/create facebook account
	 *
	 * @param tmpLoginCallback
	 */
	public void loginFastFbInternal(final LoginCallback tmpLoginCallback) {
		// Clears the current user, then runs the Facebook login. A failed or empty token is
		// reported as code 2 with null info, and a token is sent on to doFbRegister.
		EGLoginMgr.getInstance().mUserInfo = null;
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo info, int result) {
				EGUtil.log(TAG, "loginFb result:" + result);
				if (result != 0 || info == null || Fb.FbUserInfo.getBtoken() == null || Fb.FbUserInfo.getBtoken().length() <= 0) {
					tmpLoginCallback.onLoginResult(2, null);
				} else {
					// The Facebook token, not FbId, is used as the third-party uid; FbId is passed
					// separately as fb_id.
					String uid = Fb.FbUserInfo.getBtoken();
					doFbRegister(uid, Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name, tmpLoginCallback);
				}
			}
		});
	}

	/**
	 * FB to server
	 *
	 * @param third_uid
	 * @param third_name
	 * @param callback
	 */
	private void doFbRegister(final String third_uid, final String fb_id, final String third_name, final LoginCallback callback) {
		EGUtil.log(TAG, "doFbRegister third_uid=" + third_uid + " third_name=" + third_name);
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("third_id", third_uid);
				params.put("third_name", third_name);
				params.put("fb_id", fb_id);
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				addDeveiceIdAndSign(params);
				String rstJson = EGHttpUtil.doPost("https://tapi.example/gameusersdk/login/fb", params);
				EGUtil.log(TAG, "doFbRegister https://tapi.example/gameusersdk/login/fb " + rstJson);
				EGUserInfo info = EGParserJson.parserLoginJson(rstJson);
				info.thirdUid = third_uid;
				info.thirdAccountType = "2";
				info.silent = false;
				EGLoginMgr.getInstance().mUserInfo = info;
				if (callback != null) {
					callback.onLoginResult(info.code, info);
				}
			}
		});
	}

	/**
	 * Google sign-in followed by doFastRegister with type 4 and silent false, so on success the
	 * result becomes the current user; a missing or empty id is reported as code 2 with null info.
	 */
	public void loginFastGoogle(final LoginCallback tmpLoginCallback) {
		EGUtil.log(TAG, "loginFastGoogle....");
		EGLoginMgr.getInstance().mUserInfo = null;
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int result) {
				if (result != 0 || gpUserInfo == null || gpUserInfo.getId() == null || gpUserInfo.getId().length() <= 0) {
					tmpLoginCallback.onLoginResult(2, null);
				} else {
					String uid = gpUserInfo.getId();
					EGUtil.log(TAG, "uid = " + uid);
					doFastRegister(uid, "4", Gp.GpUserInfo.Name, false, tmpLoginCallback);
				}
			}
		});
	}

	/**
	 * GP purchase, server gp callback
	 *
	 * @param p
	 * @param activity
	 * @return
	 */
	public boolean handleGGPayByServer(Purchase p, Activity activity) {
		String GGTRADE_URL = "https://tapi.example/gamepaysdk/pay/sdk/google_pay";
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("signed_data", p.getOriginalJson());
		params.put("google_signature", p.getSignature());
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		if (info != null) {
			params.put("uid", info.longUid);
			params.put("access_token", info.token);
		}
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		// Adds device_id and sign on the calling thread, after uid and token are in the map.
		addDeveiceIdAndSign(params);
		String ret = EGHttpUtil.doPost(GGTRADE_URL, params);
		EGUtil.log(TAG, "handleGGPayByServer .... " + GGTRADE_URL + "---->" + ret);
		return EGParserJson.parserGGJson(ret, activity);
	}

	/**
	 * Server synchronization configuration information
	 * 
	 * @param platform_id
	 * @param appId
	 * @param mActivity
	 */
	public void doGetSyncCfg(final String platform_id, final String appId, final Activity mActivity) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("app_id", appId);
				params.put("platform_id", platform_id);
				params.put("version", "1");
				params.put("os", "android");
				// device_id is put in with a blank value before signing, so the key is part of the
				// signed set.
				params.put("device_id", "");
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String rstJson = EGHttpUtil.doPost("https://tapi.example/gameusersdk/param/confirm", params);
				EGUtil.log(TAG, "syncCfg https://tapi.example/gameusersdk/param/confirm " + rstJson);
				EGParserJson.parserSyncCfg(rstJson, mActivity);
			}
		});
	}

	/**
	 * fetch the google key from the server
	 * 
	 * @param platform_id
	 * @param appId
	 * @param mActivity
	 */
	public void doGetGoogleKey(final String platform_id, final String appId, final Activity mActivity) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("platform_id", platform_id);
				params.put("device_id", "");
				params.put("app_id", appId);
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getUrl = EGHttpUtil.pingGetUrl("https://tapi.example/gamepaysdk/google_key/get", params);
				String json = EGHttpUtil.doGet(getUrl);
				EGUtil.log(TAG, "syncGetKey " + getUrl + " GoogleKey json " + json);
				EGParserJson.parserGoogleKeyJson(json, mActivity);
			}
		});
	}

	/**
	 * get onestore goods info
	 * 
	 * @param goods_id
	 * @param callback
	 */
	public void getOnestoreGoods(final String goods_id, final PurchaseCallback callback) {
		EGUtil.log(TAG, "getOnestoreGoods .....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("good_id", goods_id);
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getUrl = EGHttpUtil.pingGetUrl("https://tapi.example/gamepaysdk/one_store/good", params);
				String rstJson = EGHttpUtil.doGet(getUrl);
				EGUtil.log(TAG, "get1storeGoods https://tapi.example/gamepaysdk/one_store/good " + rstJson);
				EGPayMgr.Purchase purchase = EGParserJson.parserPurchaseJson(rstJson);
				EGPayMgr.getInstance().mPurchase = (purchase.code == 0) ? purchase : null;
				if (callback != null)
					callback.onPurchaseResult(purchase.code, purchase);
			}
		});
	}

	/**
	 * Fetches advertising data for the app and channel with a signed GET and passes the code and
	 * the parsed AdvInfo to the callback.
	 */
	public void getAdvertiseData(final AdvCallback callback) {
		EGUtil.log(TAG, "getAdvertiseData......");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				String ADV_PROMOTION = "https://tapi.example/gameusersdk/ad/get";
				EGSDKImpl api = EGSDKImpl.getInstance();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("app_id", api.getAppId());
				params.put("app_channel", api.CHANNEL_ID);
				params.put("client_plat", "android");
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getUrl = EGHttpUtil.pingGetUrl(ADV_PROMOTION, params);
				String rstJson = EGHttpUtil.doGet(getUrl);
				EGUtil.log(TAG, ADV_PROMOTION + " " + rstJson);
				AdvInfo adv = EGParserJson.parseAdvJson(rstJson);
				if (callback != null)
					callback.onAdvResult(adv.getCode(), adv);
			}
		});
	}

	/**
	 * 
	 * @param jsonString
	 * @param callBack
	 */
	public void doGetPage(final String jsonString, final ActCallBack callBack) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				String getUrl = "https://tapi.example/gameusersdk/activity/gene_url";
				Map<String, String> params = new HashMap<String, String>();
				params.put("params", jsonString);
				EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
				if (info != null) {
					// The token is sent under the key token here, not access_token as in the other
					// user requests.
					params.put("token", info.token);
				}
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getResult = EGHttpUtil.doPost(getUrl, params);
				EGUtil.log(TAG, getUrl + "..." + getResult);
				ActInfo actInfo = EGParserJson.parseActPage(getResult);
				if (callBack != null) {
					callBack.getActUrl(actInfo.getCode(), actInfo.getUrl());
				}
			}
		});
	}

	/**
	 * Asks whether the app is in review, sending app id and platform with a sign; the answer
	 * arrives through the generic POST callback.
	 */
	public void checkAudit(EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("client_plat", "android");
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://tapi.example/gameusersdk/app/in_review", params, callback);
	}

	/**
	 * Fetches third-party bind info for the current uid and caches it in EGLoginBindMgr.mBindInfo
	 * only when the code is 0; any other code clears the cache.
	 */
	public void doGetBindInfo(final BindInfoCallback callback) {
		EGUtil.log(TAG, "doGetBindInfo....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
				Map<String, String> params = new HashMap<String, String>();
				if (info != null) {
					params.put("uid", info.longUid);
				}
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String url = EGHttpUtil.pingGetUrl("https://tapi.example/gameusersdk/bind/info", params);
				String result = EGHttpUtil.doGet(url);
				EGUtil.log(TAG, "doGetBindInfo..https://tapi.example/gameusersdk/bind/info" + "result " + result);
				BindInfo bindInfo = EGParserJson.parseBindInfoJson(result);
				EGLoginBindMgr.getInstance().mBindInfo = (bindInfo.getCode() == 0) ? bindInfo : null;
				if (callback != null) {
					callback.onBindInfoResult(bindInfo.getCode(), bindInfo);
				}
			}
		});
	}

	/**
	 * Removes the binding of the given third-party type from the current uid with a signed POST.
	 */
	public void doRemoveThirdBind(String third_type, EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		if (info != null) {
			params.put("uid", info.longUid);
		}
		params.put("third_type", third_type);
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(Method.POST, "https://tapi.example/gameusersdk/bind/rm", params, callback);
	}

	/**
	 * Shared by doBindFb and doBindGp. It binds a third-party id and name to the current uid,
	 * using the same type codes as the login flows: 2 for Facebook and 4 for Google.
	 */
	private void doThirdBind(String third_id, String third_type, String third_name, EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		EGUserInfo info = EGSDKImpl.getInstance().getUserInfo();
		if (info != null) {
			params.put("uid", info.longUid);
		}
		params.put("third_id", third_id);
		params.put("third_type", third_type);
		params.put("third_name", third_name);
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://tapi.example/gameusersdk/bind/third", params, callback);
	}

	/**
	 * do Fb third bind
	 *
	 * @param callback
	 */
	public void doBindFb(final EGNetCallBack callback) {
		// Runs the Facebook login and binds its token as the third-party id. On failure the
		// callback gets code 2 and a null result, so callers must handle a null NetworkResult.
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo info, int result) {
				EGUtil.log(TAG, "loginFb result:" + result);
				if (result != 0 || info == null || Fb.FbUserInfo.getBtoken() == null || Fb.FbUserInfo.getBtoken().length() <= 0) {
					callback.onResult(2, null);
				} else {
					String uid = Fb.FbUserInfo.getBtoken();
					doThirdBind(uid, "2", Fb.FbUserInfo.Name, callback);
				}
			}
		});
	}

	/**
	 * do Gp third bind
	 *
	 * @param tmpCallback
	 */
	public void doBindGp(final EGNetCallBack tmpCallback) {
		EGUtil.log(TAG, "loginFastGoogle....");
		// Runs the Google sign-in and binds the account id under type 4; a missing or empty id
		// gives code 2 with a null result.
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int result) {
				if (result != 0 || gpUserInfo == null || gpUserInfo.getId() == null || gpUserInfo.getId().length() <= 0) {
					tmpCallback.onResult(2, null);
				} else {
					String uid = gpUserInfo.getId();
					EGUtil.log(TAG, "uid = " + uid);
					doThirdBind(uid, "4", Gp.GpUserInfo.Name, tmpCallback);
				}
			}
		});
	}

	/**
	 * Posts a string of Facebook ids and returns the parsed id-to-uid map through onGetUidResult.
	 */
	public void doGetUidFromFB(final String fbids, final GetFbCPUidCallback uidCallback) {
		EGUtil.log(TAG, "doGetUidFromFB....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				String url = "https://tapi.example/gameusersdk/login/cp_uid";
				Map<String, String> params = new HashMap<String, String>();
				params.put("fb_ids", fbids);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String result = EGHttpUtil.doPost(url, params);
				EGUtil.log(TAG, url + "get result.." + result);
				Map<String, String> map = EGParserJson.parseGetFbCpUid(result);
				EGUtil.log(TAG, "get parsre map.." + map.size());
				if (uidCallback != null) {
					uidCallback.onGetUidResult(map);
				}
			}
		});
	}

	/**
	 * Asks the server for a generated device id, which loginFastDeviceInternal reads from
	 * result.result. The sign is computed over a map with no other parameters.
	 */
	public void getFaseLoginGenneId(EGNetCallBack callback) {
		EGUtil.log(TAG, "getFaseLoginGenneId .....");
		HashMap<String, String> params = new HashMap<String, String>();
		String md5Sign = EGUtil.getMd5Sign(params);
		params.put("sign", md5Sign);
		doReqForEGNetCall(Method.POST, "https://tapi.example/gameusersdk/login/id/gene", params, callback);
	}
}
