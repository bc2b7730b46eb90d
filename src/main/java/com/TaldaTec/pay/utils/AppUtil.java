/*
 * Static helpers that read the running app's label and package name, and test whether another
 * package is installed.
 */
package com.taldatec.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息：名称、包名，以及某个应用是否已安装
 */
public class AppUtil {

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean checkApp(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic package data only; the lookup throws
			// NameNotFoundException when nothing by that name is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
