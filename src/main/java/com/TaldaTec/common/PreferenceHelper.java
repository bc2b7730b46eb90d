/*
 * Reads and writes string values in one private preferences file named taldatec_sdk. The file is
 * always opened through the application context, so every caller shares the same store.
 */
package com.taldatec.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地配置, 所有调用方(Activity, Service, Application)共用一个命名的preferences文件
 */
public class PreferenceHelper {

	private static final String PREFERENCE_NAME = "taldatec_sdk";

	private static SharedPreferences get(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未设置时返回null
	 */
	public static String getPreference(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static String getPreference(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * commit writes the value synchronously before returning, and its boolean result is not
	 * checked.
	 */
	public static void setPreference(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}
}
