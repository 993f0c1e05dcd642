package com.rensara.sdk.third.google;

/**
 * Stand-in for the Google sign-in, which can't be had here. Who signs in is what a run sets on
 * GpUserInfo (Id, Name), as a person would type it into the sign-in screen.
 */
public class Gp {
	private static Gp mInstance;

	public static Gp getInstance() {
		if (mInstance == null) {
			mInstance = new Gp();
		}
		return mInstance;
	}

	public interface GpLoginCallback {
		void OnLoginResult(GpUserInfo info, int result);
	}

	public static class GpUserInfo {
		public static String Id;
		public static String Name;

		public String getId() {
			return Id;
		}
	}

	/** with nobody signed in: null and 1 (cancelled) */
	public void login(boolean silent, GpLoginCallback callback) {
		if (GpUserInfo.Id == null) {
			callback.OnLoginResult(null, 1);
		} else {
			callback.OnLoginResult(new GpUserInfo(), 0);
		}
	}
}
