/*
 * Checks payment: paying with EG points succeeds only once the account has enough, a Google Play
 * purchase counts only after the server accepts its JSON, and onestore goods are kept in EGPayMgr.
 */
package com.rensara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.pay.gp.Purchase;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkCase {
	@Test
	public void egPointsPayOnlyWhenCredited() throws Exception {
		EGUserInfo user = login("gus");
		server.goods.put("gold", 30);
		EGPayMgr.getInstance().mPayInfo.put("goods_id", "gold");
		Got got = new Got();
		mgr.doRequestEGPointAndPrice(got);
		// The answer's data is JSON text holding the account's points and the goods price.
		JSONObject pre = new JSONObject((String) got.await().value);
		assertEquals(0, pre.getInt("egpoint"));
		assertEquals(30, pre.getInt("price"));
		got = new Got();
		mgr.doGetPurchaseOrderId("1", got);
		String orderId = (String) got.await().value;
		got = new Got();
		mgr.doResumeEGPoint(orderId, "pw", got);
		// Code 7 means not enough EG points: 0 points against a price of 30.
		assertEquals(7, got.await().code);
		server.credit(user.longUid, 50);
		got = new Got();
		mgr.doResumeEGPoint(orderId, "pw", got);
		// After 50 points are credited, the same order goes through.
		assertEquals(0, got.await().code);
	}

	@Test
	public void googlePlayPurchaseNeedsTheServersWord() throws Exception {
		login("hal");
		Purchase p = new Purchase("{\"orderId\":\"GPA.1\"}", "sig");
		// handleGGPayByServer blocks and returns the verdict; a refusal also shows a toast.
		assertFalse(mgr.handleGGPayByServer(p, activity));
		server.accept(p.getOriginalJson());
		assertTrue(mgr.handleGGPayByServer(p, activity));
	}

	@Test
	public void onestoreGoodsAreKept() throws Exception {
		server.goods.put("gem", 12);
		Got got = new Got();
		mgr.getOnestoreGoods("gem", got);
		assertEquals(0, got.await().code);
		assertEquals(12, EGPayMgr.getInstance().mPurchase.price);
	}
}
