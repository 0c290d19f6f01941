package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update service: a check always answers "no update" (status 1), later
 * and on the main thread, to the listener set at the time it answers.
 */
public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
	}
}
