/*
 * Static helpers for app-level settings and visuals: manifest meta-data, network state, key
 * lookups in the asset config ok_config.cfg, and the choice of splash picture. getAssetsDataByKey
 * shares BaseApplication.okconfig with the application and fills it from the assets only while it
 * is still empty, so every later caller reads the same loaded table.
 */
package com.taltevel.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taldatec.common.Utils;
import com.taltevel.helper.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class Helper {

	/**
	 * The manifest's application meta-data value of key, without a leading "&lt;a&gt;" (which
	 * keeps a number-like value a string); "" when there is none. Not HintHelper's twin: that one
	 * asks the application context, which BaseApplication.attachBaseContext does not have yet.
	 */
	public static String getMeteDataByKey(Context context, String key) {
		// The only failure caught is a missing package name; it is logged through Logger and the
		// method falls through to the empty result.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object value = appInfo.metaData.get(key);
				if (value != null) {
					String text = value.toString();
					// Example: a value "<a>12345" comes back as "12345". Any other value,
					// including a number, is returned as its toString text.
					return text.startsWith("<a>") ? text.substring(3) : text;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Not find " + key + " in manifest.");
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * The value of key in the app's asset config ok_config.cfg, null when it is not there. The
	 * config is the one BaseApplication loaded; it is read here when nothing has loaded it yet.
	 */
	public static String getAssetsDataByKey(Context context, String key) {
		// The config loads only while the table is empty, so a config that loaded with no keys is
		// read again on every call. A failed open leaves the table empty, and the lookup then
		// returns null.
		if (BaseApplication.okconfig.isEmpty()) {
			try {
				InputStream in = context.getAssets().open("ok_config.cfg");
				BaseApplication.okconfig.load(in);
				in.close();
			} catch (IOException e) {
				Logger.w("Not exist ok_config.cfg.");
			}
		}
		return BaseApplication.okconfig.getProperty(key);
	}

	/**
	 * Puts the app's splash picture into the view: the drawable ok_splash_landscape or
	 * ok_splash_portrait. Returns the screen orientation the picture is made for, or -1000 when
	 * the app has no splash.
	 */
	public static int loadSplasView(Activity activity, SplashView splashView) {
		String[] names = { "ok_splash_landscape", "ok_splash_portrait" };
		int[] orientations = { ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT };
		// Landscape is tried first, so an app that has both drawables gets the landscape picture.
		// getIdentifier gives 0 when the drawable is absent.
		for (int i = 0; i < names.length; i++) {
			int id = activity.getResources().getIdentifier(names[i], "drawable", activity.getPackageName());
			if (id != 0) {
				splashView.setImageResource(id);
				return orientations[i];
			}
		}
		return -1000;
	}
}
