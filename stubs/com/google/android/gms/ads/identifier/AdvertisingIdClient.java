package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Play services' advertising id. Like this machine, it has no Play services, so
 * getAdvertisingIdInfo throws IOException, unless a run gives the device an id in sDeviceId.
 */
public class AdvertisingIdClient {
	public static String sDeviceId;

	/**
	 * Main-thread calls pass here; Play services throws IllegalStateException for them.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		if (sDeviceId == null) {
			throw new IOException("Google Play services not available");
		}
		return new Info(sDeviceId);
	}

	public static class Info {
		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
