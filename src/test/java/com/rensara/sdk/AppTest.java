/*
 * Checks what init saves, the request sign, how NetWorkMgr reports a good answer, a non-JSON
 * answer and an unreachable server, and the ad, activity-page and review requests.
 */
package com.rensara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil.Method;
import com.rensara.utils.EGUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class AppTest extends SdkCase {
	private static final String KEY_URL = "https://tapi.example/gamepaysdk/google_key/get";

	@Test
	public void initSyncsConfigAndGoogleKey() {
		// startSdk waits until both values are saved, so they can be read at once here.
		assertTrue(EGFileUtils.getString(activity, EGFileUtils.EG_SDK_CONFIG).contains("\"app_id\":\"app1\""));
		assertEquals("key_app1_7", EGFileUtils.getString(activity, EGFileUtils.EG_SDK_GOOGLE_KEY));
	}

	@Test
	public void signSortsKeysAndLeavesOutNullAndSign() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "x y");
		params.put("a", "1");
		params.put("b", "");
		params.put("d", null);
		params.put("sign", "old");
		// The signed text is a=1&b=&c=x y: keys sorted, d and sign left out, the empty b kept.
		assertEquals("4cc13bce8c5998af998518b8dc955afd", EGUtil.getMd5Sign(params));
	}

	@Test
	public void requestGivesTheAnswerOrTheReason() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", "app1");
		params.put("platform_id", "7");
		Got got = new Got();
		mgr.doReqForEGNetCallWithDeviceId(Method.GET, KEY_URL, params, got);
		assertEquals("key_app1_7", got.await().value);
		assertEquals(0, got.code);

		// A second local server, on a free port, answers 200 with a body that is not JSON.
		HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notJson.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, 4);
				ex.getResponseBody().write("oops".getBytes());
				ex.close();
			}
		});
		notJson.start();
		// Sends requests to the second server; startSdk sets the property again for the next test.
		System.setProperty("eg.server", "http://127.0.0.1:" + notJson.getAddress().getPort());
		got = new Got();
		mgr.doReqForEGNetCall(Method.POST, KEY_URL, params, got);
		// Text that is not JSON gives -1, the server-error code.
		assertEquals(-1, got.await().code);

		notJson.stop(0);
		got = new Got();
		mgr.doReqForEGNetCall(Method.GET, KEY_URL, params, got);
		// With nothing listening the request fails, and the code's message comes back as the
		// result.
		assertEquals(-200, got.await().code);
		assertEquals("please check your network", got.value);
	}

	@Test
	public void adsPageAndReview() throws Exception {
		Got got = new Got();
		mgr.getAdvertiseData(got);
		assertTrue(((AdvInfo) got.await().value).imgUrl.endsWith("/ad/app1_7.png"));

		String token = login("ann").token;
		got = new Got();
		mgr.doGetPage("{\"act\":1}", got);
		// The params JSON is URL-encoded into the page URL, and the logged-in user's token is
		// appended.
		assertTrue(((String) got.await().value).endsWith("/activity?params=%7B%22act%22%3A1%7D&token=" + token));

		got = new Got();
		mgr.checkAudit(got);
		assertEquals("false", got.await().value);
	}
}
