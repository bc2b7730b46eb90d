/*
 * Wraps android.util.Log behind one tag and one threshold shared by the whole process. init sets
 * the tag from the package name and setLogMode sets the threshold; each call prints only when
 * logMode reaches its level.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.util.Log;

/**
 * The plug-in's log. How much it prints is the log mode, the print.mode of ok_config.cfg:
 * 0 nothing, 1 warnings and errors (the default), 2 also info, 3 also debug.
 */
public class Logger {

	private static String TAG = "taltevel";
	private static int logMode = 1;

	/**
	 * Tags the log with the app's package name.
	 */
	public static void init(Context context) {
		TAG = "taltevel:" + context.getPackageName();
	}

	public static void setLogMode(int mode) {
		logMode = mode;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * The tagged variant checks the same debug threshold, so it prints nothing below mode 3
	 * whatever tag it is given.
	 */
	public static void d(String tag, String msg) {
		if (logMode >= 3) {
			Log.d(tag, msg);
		}
	}

	public static void i(String msg) {
		if (logMode >= 2) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (logMode >= 1) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (logMode >= 1) {
			Log.e(TAG, msg);
		}
	}
}
