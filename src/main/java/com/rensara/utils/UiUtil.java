/*
 * Shows toasts and one loading dialog from any thread by posting each action to the activity's UI
 * thread.
 */
package com.rensara.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class UiUtil {
	/**
	 * Only one dialog is tracked; dissmissLoading dismisses it and clears the field, so a second
	 * call does nothing.
	 */
	private static ProgressDialog mLoading;

	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLoading(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoading = ProgressDialog.show(activity, null, "loading...");
			}
		});
	}

	public static void dissmissLoading(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoading != null) {
					mLoading.dismiss();
					mLoading = null;
				}
			}
		});
	}
}
