/*
 * Shared holder, created on the first getInstance call, of the BindInfo that the latest bind-info
 * request stored.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.BindInfo;

public class EGLoginBindMgr {
	private static EGLoginBindMgr mInstance;
	public BindInfo mBindInfo;

	public static EGLoginBindMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginBindMgr();
		}
		return mInstance;
	}
}
