/*
 * Shared payment state: the game fills mPayInfo before a purchase request, and an onestore goods
 * request leaves its parsed Purchase in mPurchase.
 */
package com.rensara.sdk.mgr;

import java.util.HashMap;
import java.util.Map;

public class EGPayMgr {
	private static EGPayMgr mInstance;
	/** role_id, goods_id, pay_description, server_id and notify_cp_url, put by the game */
	public Map<String, String> mPayInfo = new HashMap<String, String>();
	public Purchase mPurchase;

	public static EGPayMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGPayMgr();
		}
		return mInstance;
	}

	public interface PurchaseCallback {
		void onPurchaseResult(int code, Purchase purchase);
	}

	/**
	 * onestore goods
	 */
	public static class Purchase {
		/**
		 * Stays -200 until parserPurchaseJson copies the server's code.
		 */
		public int code = -200;
		public String goodsId;
		public String productId;
		public int price;
	}
}
