package com.rensara.sdk.third.facebook;

/**
 * Stand-in for the Facebook sign-in, which can't be had here. Who signs in is what a run sets on
 * FbUserInfo (FbId, Name, Btoken), as a person would type it into the sign-in screen.
 */
public class Fb {
	private static Fb mInstance;

	public static Fb getInstance() {
		if (mInstance == null) {
			mInstance = new Fb();
		}
		return mInstance;
	}

	public interface LoginCallback {
		void onLoginResult(FbUserInfo info, int result);
	}

	public static class FbUserInfo {
		public static String FbId;
		public static String Name;
		public static String Btoken;

		/** the account's business token */
		public static String getBtoken() {
			return Btoken;
		}
	}

	/** with nobody signed in: null and 1 (cancelled) */
	public void login(boolean silent, LoginCallback callback) {
		if (FbUserInfo.FbId == null) {
			callback.onLoginResult(null, 1);
		} else {
			callback.onLoginResult(new FbUserInfo(), 0);
		}
	}
}
