/*
 * Callbacks through which asynchronous SDK requests report back, each with the server code and the
 * parsed result; only GetFbCPUidCallback has no code and gets an empty map on failure.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;

import java.util.Map;

public interface EGCallback {
	interface LoginCallback {
		void onLoginResult(int code, EGUserInfo info);
	}

	interface ActCallBack {
		void getActUrl(int code, String url);
	}

	interface AdvCallback {
		void onAdvResult(int code, AdvInfo info);
	}

	interface BindInfoCallback {
		void onBindInfoResult(int code, BindInfo info);
	}

	interface GetFbCPUidCallback {
		void onGetUidResult(Map<String, String> uids);
	}
}
