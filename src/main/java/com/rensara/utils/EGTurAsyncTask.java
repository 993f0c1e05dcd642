/*
 * Runs tasks at once, in parallel and in no set order, on one shared cached thread pool.
 */
package com.rensara.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EGTurAsyncTask {
	private static final ExecutorService mPool = Executors.newCachedThreadPool();

	public static void runAsyncParallel(Runnable runnable) {
		mPool.execute(runnable);
	}
}
