/*
 * Looks up Android resources by type and name at run time, in the app's own package, instead of
 * through compiled R constants.
 */
package com.taldatec.pay.utils;

import android.content.Context;

/**
 * 按名称查找资源（支付模块的资源都按名称在运行时查找）
 */
public class ResourceTool {

	/** type: "layout"、"id"、"drawable"、"style" ... ；找不到时为0 */
	public static int getResId(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static String getStringValue(Context ctx, String name) {
		int id = getResId(ctx, "string", name);
		return id == 0 ? "" : ctx.getResources().getString(id);
	}

	/** 以像素为单位的尺寸 */
	public static int getDimenValue(Context ctx, String name) {
		// An unknown name gives id 0, and getDimensionPixelSize then throws
		// Resources.NotFoundException. getStringValue returns "" in that case.
		return ctx.getResources().getDimensionPixelSize(getResId(ctx, "dimen", name));
	}
}
