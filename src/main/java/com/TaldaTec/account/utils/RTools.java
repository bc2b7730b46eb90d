/*
 * Resolves resource ids by name and type in the app's own package at run time through
 * getIdentifier. getIdentifier returns 0 when no resource matches, and each typed wrapper passes
 * that 0 straight through to its callers.
 */
package com.taldatec.account.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class RTools {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getString(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getStyle(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getDrawable(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getDimen(Context context, String name) {
		return get(context, name, "dimen");
	}
}
