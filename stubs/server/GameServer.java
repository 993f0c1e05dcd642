package server;

import com.rensara.utils.EGUtil;
import com.rensara.utils.StateCodeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's account and payment server (https://tapi.example), which can't be had here.
 * It runs in-process on com.sun.net.httpserver, on a free port of 127.0.0.1, with its state in memory:
 * start() gives the address to set as the system property eg.server. Billing answers unpaid: every
 * balance starts at 0 and no Google Play purchase is verified, unless a test's own call credits points
 * (credit) or accepts a purchase (accept).
 */
public class GameServer implements HttpHandler {
	/** goods id to price in EG points */
	public final Map<String, Integer> goods = new HashMap<String, Integer>();
	public boolean inReview;
	private final List<Account> mAccounts = new ArrayList<Account>();
	private final Map<String, Account> mDevices = new HashMap<String, Account>();
	/** order id to {uid, goods id} */
	private final Map<String, String[]> mOrders = new HashMap<String, String[]>();
	private final Set<String> mAccepted = new HashSet<String>();
	private HttpServer mServer;
	private String mBase;

	private static class Account {
		String uid;
		String token = UUID.randomUUID().toString();
		String name;
		String password;
		String email = "";
		String fbId;
		Map<String, String> thirds = new HashMap<String, String>();
		int points;
	}

	private static class Refused extends Exception {
		final int code;

		Refused(int code) {
			this.code = code;
		}
	}

	public String start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		return mBase;
	}

	public void stop() {
		mServer.stop(0);
	}

	public synchronized void credit(String uid, int points) {
		find(uid).points += points;
	}

	public synchronized void accept(String signedData) {
		mAccepted.add(signedData);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if ("POST".equals(ex.getRequestMethod())) {
			Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			query = scanner.hasNext() ? scanner.next() : "";
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String path = ex.getRequestURI().getPath();
		JSONObject out = new JSONObject();
		int code = 0;
		try {
			try {
				check(!p.containsKey("sign") || p.get("sign").equals(EGUtil.getMd5Sign(p)), 1);
				Account acc = find(p.get("uid"));
				check(!p.containsKey("access_token") || acc != null && acc.token.equals(p.get("access_token")), 3);
				out.put("data", answer(path.substring(path.indexOf('/', 1) + 1), p, acc));
			} catch (Refused e) {
				code = e.code;
			}
			out.put("code", code).put("msg", code == 0 ? "ok" : StateCodeUtil.getStringByCode(null, code));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = out.toString().getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Object answer(String path, Map<String, String> p, Account acc) throws Refused, JSONException, IOException {
		Account a;
		Integer price;
		switch (path) {
		case "login/android/device/v2":
			String old = p.get("old_device_id");
			String now = p.get("new_device_id");
			check(old != null || now != null, 6);
			a = (mDevices.get(old) != null) ? mDevices.get(old) : mDevices.get(now);
			a = (a == null) ? newAccount() : a;
			if (old != null) {
				mDevices.put(old, a);
			}
			if (now != null) {
				mDevices.put(now, a);
			}
			return login(a);
		case "login/id/gene":
			return UUID.randomUUID().toString();
		case "user/regist":
			check(isFree(p.get("username")), 5);
			a = newAccount();
			a.name = p.get("username");
			a.password = p.get("password");
			return login(a);
		case "user/regist_bind":
			check(acc != null, 3);
			check(acc.name == null && isFree(p.get("username")), 5);
			acc.name = p.get("username");
			acc.password = p.get("password");
			return login(acc);
		case "login/eg":
			a = byName(p.get("login_name"));
			check(a != null && a.password.equals(p.get("password")), 4);
			return login(a);
		case "login/third":
			return login(third(p.get("third_type"), p.get("third_id"), true));
		case "login/fb":
			a = third("2", p.get("third_id"), true);
			a.fbId = p.get("fb_id");
			return login(a);
		case "login/cp_uid":
			JSONObject uids = new JSONObject();
			for (String fbId : p.get("fb_ids").split(",")) {
				for (Account each : mAccounts) {
					if (fbId.equals(each.fbId)) {
						uids.put(fbId, "cp" + each.uid);
					}
				}
			}
			return uids;
		case "email/get":
			check(acc != null, 10);
			return acc.email;
		case "email/bind":
			check(acc != null, 10);
			acc.email = p.get("email");
			return null;
		case "user/email_reset_password":
			a = byName(p.get("username"));
			check(a != null && !a.email.isEmpty() && a.email.equals(p.get("email")), 10);
			return null;
		case "bind/info":
			check(acc != null, 10);
			return new JSONObject().put("third_types", new JSONArray(acc.thirds.keySet()));
		case "bind/third":
			check(acc != null, 10);
			a = third(p.get("third_type"), p.get("third_id"), false);
			check(a == null || a == acc, 9);
			acc.thirds.put(p.get("third_type"), p.get("third_id"));
			return null;
		case "bind/rm":
			check(acc != null, 10);
			acc.thirds.remove(p.get("third_type"));
			return null;
		case "param/confirm":
			return new JSONObject().put("app_id", p.get("app_id")).put("platform_id", p.get("platform_id")).put("in_review", inReview);
		case "google_key/get":
			return "key_" + p.get("app_id") + "_" + p.get("platform_id");
		case "one_store/good":
			price = goods.get(p.get("good_id"));
			check(price != null, 10);
			return new JSONObject().put("goods_id", p.get("good_id")).put("product_id", "onestore_" + p.get("good_id")).put("price", price);
		case "ad/get":
			String ad = mBase + "/ad/" + p.get("app_id") + "_" + p.get("app_channel");
			return new JSONObject().put("img_url", ad + ".png").put("jump_url", ad + ".html");
		case "activity/gene_url":
			return mBase + "/activity?params=" + URLEncoder.encode(p.get("params"), "UTF-8") + "&token=" + p.get("token");
		case "app/in_review":
			return inReview;
		case "eg_pay/pre_data":
			check(acc != null, 3);
			price = goods.get(p.get("good_id"));
			check(price != null, 10);
			return new JSONObject().put("egpoint", acc.points).put("price", price);
		case "purchase_order/create":
			check(acc != null, 3);
			check(goods.containsKey(p.get("goods_id")), 10);
			String orderId = UUID.randomUUID().toString();
			mOrders.put(orderId, new String[] { acc.uid, p.get("goods_id") });
			return orderId;
		case "pay/sdk/purchase_order/eg_pay":
			check(acc != null, 3);
			String[] order = mOrders.get(p.get("order_id"));
			check(order != null && order[0].equals(acc.uid), 10);
			check(acc.password != null && acc.password.equals(p.get("password")), 4);
			check(acc.points >= goods.get(order[1]), 7);
			acc.points -= goods.get(order[1]);
			mOrders.remove(p.get("order_id"));
			return acc.points;
		case "pay/sdk/google_pay":
			check(mAccepted.contains(p.get("signed_data")), 8);
			return null;
		default:
			throw new Refused(404);
		}
	}

	private static void check(boolean ok, int code) throws Refused {
		if (!ok) {
			throw new Refused(code);
		}
	}

	private Account newAccount() {
		Account a = new Account();
		a.uid = String.valueOf(100000 + mAccounts.size());
		mAccounts.add(a);
		return a;
	}

	private JSONObject login(Account a) throws JSONException {
		return new JSONObject().put("uid", a.uid).put("cp_uid", "cp" + a.uid).put("access_token", a.token).put("username", a.name);
	}

	private Account find(String uid) {
		for (Account a : mAccounts) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private Account byName(String name) {
		for (Account a : mAccounts) {
			if (a.name != null && a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	private boolean isFree(String name) {
		return name != null && !name.isEmpty() && byName(name) == null;
	}

	/** the account of that third-party id and type; made where create and there is none */
	private Account third(String type, String id, boolean create) {
		for (Account a : mAccounts) {
			if (id != null && id.equals(a.thirds.get(type))) {
				return a;
			}
		}
		Account a = create ? newAccount() : null;
		if (a != null) {
			a.thirds.put(type, id);
		}
		return a;
	}
}
