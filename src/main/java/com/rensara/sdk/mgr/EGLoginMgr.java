/*
 * Shared holder of the current user, which EGSDKImpl.getUserInfo returns, and lookup of a device
 * id saved under EG_SDK_DEVICE_ID; it returns null when none was saved.
 */
package com.rensara.sdk.mgr;

import android.content.Context;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGFileUtils;

public class EGLoginMgr {
	private static EGLoginMgr mInstance;
	public EGUserInfo mUserInfo;

	public static EGLoginMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginMgr();
		}
		return mInstance;
	}

	/**
	 * the device id that an earlier install kept, or null
	 */
	public String getExistSaveDeviseId(Context context) {
		return EGFileUtils.getString(context, EGFileUtils.EG_SDK_DEVICE_ID);
	}
}
