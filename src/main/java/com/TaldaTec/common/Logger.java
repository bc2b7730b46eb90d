/*
 * Wraps android.util.Log with a default tag of "LKSDK" and one process-wide switch: after
 * setLogMode(false), every level stays silent, including calls that pass their own tag, until
 * setLogMode(true).
 */
package com.taldatec.common;

import android.util.Log;

public class Logger {

	private static final String TAG = "LKSDK";

	/** 控制是否输出log */
	private static boolean isPrint = true;

	/**
	 * Takes effect for all callers at once, since the flag is static.
	 */
	public static void setLogMode(boolean isPrint) {
		Logger.isPrint = isPrint;
	}

	public static final void i(String msg) {
		i(TAG, msg);
	}

	public static final void i(String tag, String msg) {
		if (isPrint) {
			Log.i(tag, msg);
		}
	}

	public static final void d(String msg) {
		d(TAG, msg);
	}

	public static final void d(String tag, String msg) {
		if (isPrint) {
			Log.d(tag, msg);
		}
	}

	public static final void w(String msg) {
		w(TAG, msg);
	}

	public static final void w(String tag, String msg) {
		if (isPrint) {
			Log.w(tag, msg);
		}
	}

	public static final void e(String msg) {
		e(TAG, msg);
	}

	public static final void e(String tag, String msg) {
		if (isPrint) {
			Log.e(tag, msg);
		}
	}
}
