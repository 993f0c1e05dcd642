/*
 * Checks guest, Facebook and Google login, silent third-party login, and binding third-party
 * accounts, taking the third-party sign-in state from the static Fb.FbUserInfo and Gp.GpUserInfo
 * fields that SdkCase clears before each test.
 */
package com.rensara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.UiUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LoginTest extends SdkCase {
	private EGUserInfo guestLogin() throws InterruptedException {
		Got got = new Got();
		mgr.loginFastDeviceInternal(got);
		assertEquals(0, got.await().code);
		return (EGUserInfo) got.value;
	}

	@Test
	public void guestLoginKeepsItsAccount() throws Exception {
		EGUserInfo first = guestLogin();
		String id = EGFileUtils.getString(activity, EGFileUtils.EG_SDK_ADID);
		assertNotNull(id);
		// The guest account is keyed by the advertising id, which is also saved.
		assertEquals(id, first.thirdUid);
		// A second guest login on the same device reaches the same account.
		assertEquals(first.longUid, guestLogin().longUid);

		// With the saved ad id removed, since a null value removes the key, and that id kept as
		// the device id, the guest still reaches the same account.
		EGFileUtils.saveString(activity, EGFileUtils.EG_SDK_ADID, null);
		EGFileUtils.saveString(activity, EGFileUtils.EG_SDK_DEVICE_ID, id);
		assertEquals(first.longUid, guestLogin().longUid);
	}

	@Test
	public void guestLoginWithNoIdShowsTheReason() throws Exception {
		// The dialog is shown and the main looper idled so it really opens, and then the server is
		// stopped so the login fails.
		UiUtil.showLoading(activity);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		mgr.loginFastDeviceInternal(null);
		// Polls for up to 5 seconds, idling the main looper each time so runOnUiThread posts run.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("please check your network", ShadowToast.getTextOfLatestToast());
		// The failed login also dismisses the loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void facebookLoginNeedsASignedInPerson() throws Exception {
		Got got = new Got();
		mgr.loginFastFbInternal(got);
		// With no Facebook id set, the login fails with code 2, the third-party sign-in error.
		assertEquals(2, got.await().code);
		Fb.FbUserInfo.FbId = "fb1";
		Fb.FbUserInfo.Name = "Ann";
		Fb.FbUserInfo.Btoken = "bt1";
		got = new Got();
		mgr.loginFastFbInternal(got);
		EGUserInfo user = (EGUserInfo) got.await().value;
		// Facebook accounts have type 2, and Google accounts below have type 4.
		assertEquals("2", user.thirdAccountType);
		assertSame(user, EGSDKImpl.getInstance().getUserInfo());

		got = new Got();
		mgr.doGetUidFromFB("fb1,fb2", got);
		// Of fb1 and fb2 only fb1 has an account, so the map holds only fb1, mapped to the user's
		// uid.
		assertEquals(Collections.singletonMap("fb1", user.uid), got.await().value);
	}

	@Test
	public void googleLoginNeedsASignedInPerson() throws Exception {
		Got got = new Got();
		mgr.loginFastGoogle(got);
		assertEquals(2, got.await().code);
		Gp.GpUserInfo.Id = "g1";
		got = new Got();
		mgr.loginFastGoogle(got);
		assertEquals("4", ((EGUserInfo) got.await().value).thirdAccountType);
		assertSame(got.value, EGSDKImpl.getInstance().getUserInfo());
	}

	@Test
	public void silentThirdPartyLoginLeavesTheUser() throws Exception {
		EGUserInfo user = login("eve");
		Got got = new Got();
		// With silent set to true, the third-party login must not replace the current user.
		mgr.doFastRegister("t1", "5", "T", true, got);
		assertEquals(0, got.await().code);
		assertSame(user, EGSDKImpl.getInstance().getUserInfo());
	}

	@Test
	public void thirdPartyBindsAreListedAndRemoved() throws Exception {
		login("fay");
		Fb.FbUserInfo.FbId = Fb.FbUserInfo.Btoken = "fb3";
		Gp.GpUserInfo.Id = "g3";
		Got got = new Got();
		mgr.doBindFb(got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doBindGp(got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doGetBindInfo(got);
		assertTrue(((BindInfo) got.await().value).thirdTypes.containsAll(java.util.Arrays.asList("2", "4")));
		// doGetBindInfo also stores its result in EGLoginBindMgr.
		assertSame(got.value, EGLoginBindMgr.getInstance().mBindInfo);
		got = new Got();
		mgr.doRemoveThirdBind("2", got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doGetBindInfo(got);
		// Removing type 2 leaves only the Google bind.
		assertEquals(Collections.singletonList("4"), ((BindInfo) got.await().value).thirdTypes);
	}
}
