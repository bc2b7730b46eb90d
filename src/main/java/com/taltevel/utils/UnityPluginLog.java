/*
 * Static helpers that send messages to the Android log at four levels under one fixed tag.
 */
package com.taltevel.utils;

import android.util.Log;

public class UnityPluginLog {

	private static final String TAG = "lk_unityplugin";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
