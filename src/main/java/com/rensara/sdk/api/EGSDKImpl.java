/*
 * Entry point a game calls first: init stores the activity, app id and channel id, asks NetWorkMgr
 * for the config and the Google key, and starts the advertising-id lookup on a pool thread; the
 * getters then hand these values to the rest of the SDK.
 */
package com.rensara.sdk.api;

import android.app.Activity;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;

/**
 * the SDK's start
 */
public class EGSDKImpl {
	private static EGSDKImpl mInstance;
	public String CHANNEL_ID;
	private String mAppId;
	private Activity mActivity;

	public static EGSDKImpl getInstance() {
		if (mInstance == null) {
			mInstance = new EGSDKImpl();
		}
		return mInstance;
	}

	public void init(final Activity activity, String appId, String channelId) {
		mActivity = activity;
		mAppId = appId;
		CHANNEL_ID = channelId;
		NetWorkMgr.getInstance().doGetSyncCfg(channelId, appId, activity);
		NetWorkMgr.getInstance().doGetGoogleKey(channelId, appId, activity);
		// The lookup runs off the calling thread because getAdvertiseIdInThread blocks; callers
		// wait on EGUtil.isGetAdidDone.
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				EGUtil.getAdvertiseIdInThread(activity);
			}
		});
	}

	public Activity getContext() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public EGUserInfo getUserInfo() {
		return EGLoginMgr.getInstance().mUserInfo;
	}
}
