/*
 * Pair of a Google Play purchase's JSON text and its signature, set once in the constructor and
 * handed to the server for checking.
 */
package com.rensara.sdk.pay.gp;

/**
 * one Google Play purchase
 */
public class Purchase {
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String originalJson, String signature) {
		mOriginalJson = originalJson;
		mSignature = signature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
