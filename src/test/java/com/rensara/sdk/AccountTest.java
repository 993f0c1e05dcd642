/*
 * Checks account flows against the server SdkCase starts: a taken name is refused, a wrong
 * password clears the current user, a guest account can take a name and password, and a bound
 * email allows a password reset.
 */
package com.rensara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;

import org.junit.Test;

public class AccountTest extends SdkCase {
	@Test
	public void registerRefusesATakenName() throws Exception {
		Got got = new Got();
		mgr.doRegister("ann", "pw", got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doRegister("ann", "other", got);
		// Code 5 is the taken-name error in StateCodeUtil.
		assertEquals(5, got.await().code);
	}

	@Test
	public void loginKeepsTheUserAndAWrongPasswordNone() throws Exception {
		EGUserInfo user = login("bob");
		assertSame(user, EGSDKImpl.getInstance().getUserInfo());
		Got got = new Got();
		mgr.doLogin("bob", "wrong", got);
		assertNotEquals(0, got.await().code);
		// A failed login leaves no current user, rather than the earlier one.
		assertNull(EGSDKImpl.getInstance().getUserInfo());
	}

	@Test
	public void guestGetsANameAndPassword() throws Exception {
		Got got = new Got();
		mgr.loginFastDeviceInternal(got);
		String guestUid = ((EGUserInfo) got.await().value).longUid;
		got = new Got();
		mgr.doBindingRegister("carl", "pw2", got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doLogin("carl", "pw2", got);
		// Binding a name to the guest account keeps its uid, so logging in by that name reaches
		// the same account.
		assertEquals(guestUid, ((EGUserInfo) got.await().value).longUid);
	}

	@Test
	public void emailBindsAndResetsPassword() throws Exception {
		login("dan");
		Got got = new Got();
		mgr.doBindingEmail("dan@mail.test", got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doGetBindEmail(got);
		assertEquals("dan@mail.test", got.await().value);
		got = new Got();
		mgr.doChgPwdByEmail("dan", "dan@mail.test", got);
		assertEquals(0, got.await().code);
		got = new Got();
		mgr.doChgPwdByEmail("dan", "eve@mail.test", got);
		// The reset is refused for an email that is not bound to that name.
		assertNotEquals(0, got.await().code);
	}
}
