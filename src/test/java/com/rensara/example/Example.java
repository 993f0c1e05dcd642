/*
 * Runs the SDK end to end as a game would: it points requests at a local GameServer, runs init and
 * waits for the advertising-id lookup, then chains guest login, register, login, email bind and
 * bind-info query, printing each code.
 */
package com.rensara.example;

import android.app.Activity;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.mgr.NetWorkMgr.EGNetCallBack;
import com.rensara.sdk.mgr.NetWorkMgr.NetworkResult;
import com.rensara.utils.EGUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import server.GameServer;

/** Runs the SDK as a game does, against the stand-in server: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		// Set before init, so every request, including init's own, goes to the local server.
		System.setProperty("eg.server", new GameServer().start());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EGSDKImpl.getInstance().init(activity, "demo_app", "1");
		// The guest login below needs the advertising id, so this waits for init's pool-thread
		// lookup to finish.
		while (!EGUtil.isGetAdidDone()) {
			Thread.sleep(10);
		}
		final NetWorkMgr mgr = NetWorkMgr.getInstance();
		final CountDownLatch done = new CountDownLatch(1);
		// Each request starts inside the previous callback, which keeps them in order; only the
		// last one releases the latch.
		mgr.loginFastDeviceInternal(new EGCallback.LoginCallback() {
			public void onLoginResult(int code, EGUserInfo info) {
				System.out.println("guest login: code " + code + ", uid " + info.longUid);
				mgr.doRegister("player1", "secret", new EGNetCallBack() {
					public void onResult(int code, NetworkResult result) {
						System.out.println("register player1: code " + code);
						mgr.doLogin("player1", "secret", new EGCallback.LoginCallback() {
							public void onLoginResult(int code, EGUserInfo info) {
								System.out.println("login player1: code " + code + ", uid " + info.longUid);
								mgr.doBindingEmail("player1@mail.test", new EGNetCallBack() {
									public void onResult(int code, NetworkResult result) {
										System.out.println("bind email: code " + code);
										mgr.doGetBindInfo(new EGCallback.BindInfoCallback() {
											public void onBindInfoResult(int code, BindInfo info) {
												System.out.println("bind info: code " + code + ", third-party binds " + info.thirdTypes);
												done.countDown();
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
		// Waits at most 30 seconds for the chain to reach the bind-info callback.
		done.await(30, java.util.concurrent.TimeUnit.SECONDS);
	}
}
