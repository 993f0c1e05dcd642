/*
 * Base of the SDK tests: before each test it starts a fresh GameServer, points the SDK's requests
 * at it, clears static third-party state, builds an activity and runs init, then waits for what
 * init fetches; Got turns any SDK callback into a value a test can wait on.
 */
package com.rensara.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** Starts the stand-in server and the SDK as a game does, and waits for the SDK's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {
	/**
	 * NetWorkMgr is a singleton, so all tests share one instance.
	 */
	protected final NetWorkMgr mgr = NetWorkMgr.getInstance();
	protected GameServer server = new GameServer();
	protected Activity activity;

	@Before
	public void startSdk() throws Exception {
		// The value start returns becomes the base the SDK sends requests to.
		System.setProperty("eg.server", server.start());
		// These statics outlive a test, so they are cleared before each one.
		Fb.FbUserInfo.FbId = Gp.GpUserInfo.Id = AdvertisingIdClient.sDeviceId = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		EGSDKImpl.getInstance().init(activity, "app1", "7");
		// Polls for up to 5 seconds until the ad-id lookup has ended and both the config and the
		// Google key are saved.
		for (int i = 0; i < 500 && !(EGUtil.isGetAdidDone() && EGFileUtils.getString(activity, EGFileUtils.EG_SDK_GOOGLE_KEY) != null
				&& EGFileUtils.getString(activity, EGFileUtils.EG_SDK_CONFIG) != null); i++) {
			Thread.sleep(10);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** registers name and logs in with it */
	protected EGUserInfo login(String name) throws InterruptedException {
		Got got = new Got();
		mgr.doRegister(name, "pw", got);
		// The register result is not checked; only the login's user is returned.
		got.await();
		got = new Got();
		mgr.doLogin(name, "pw", got);
		return (EGUserInfo) got.await().value;
	}

	/** one callback's code and value */
	protected static class Got implements NetWorkMgr.EGNetCallBack, EGCallback.LoginCallback, EGCallback.AdvCallback, EGCallback.ActCallBack,
			EGCallback.BindInfoCallback, EGCallback.GetFbCPUidCallback, EGPayMgr.PurchaseCallback {
		/**
		 * The count is one, so each Got takes one result, and tests make a new one per request.
		 */
		private final CountDownLatch mDone = new CountDownLatch(1);
		public int code;
		public Object value;

		private void set(int code, Object value) {
			this.code = code;
			this.value = value;
			mDone.countDown();
		}

		public Got await() throws InterruptedException {
			// Fails the test if no callback arrives within 10 seconds, and returns this so code
			// and value can be read inline.
			assertTrue(mDone.await(10, TimeUnit.SECONDS));
			return this;
		}

		/**
		 * Keeps the result text, or null when there is no result.
		 */
		public void onResult(int code, NetWorkMgr.NetworkResult result) {
			set(code, (result == null) ? null : result.result);
		}

		public void onLoginResult(int code, EGUserInfo info) {
			set(code, info);
		}

		public void onAdvResult(int code, AdvInfo info) {
			set(code, info);
		}

		public void getActUrl(int code, String url) {
			set(code, url);
		}

		public void onBindInfoResult(int code, BindInfo info) {
			set(code, info);
		}

		/**
		 * This callback carries no code, so 0 is recorded.
		 */
		public void onGetUidResult(Map<String, String> uids) {
			set(0, uids);
		}

		public void onPurchaseResult(int code, EGPayMgr.Purchase purchase) {
			set(code, purchase);
		}
	}
}
