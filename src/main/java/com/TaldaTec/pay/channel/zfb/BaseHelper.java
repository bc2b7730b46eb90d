/*
 * Thin wrappers for a progress dialog and a short toast. showProgress passes every option straight
 * to ProgressDialog.show and returns the dialog it shows. showToast looks up the string by
 * resource name through ResourceTool.
 */
package com.taldatec.pay.channel.zfb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.taldatec.pay.utils.ResourceTool;

/**
 * 进度框与提示
 */
public class BaseHelper {

	public static Dialog showProgress(Context context, String title, String message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener listener) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, listener);
	}

	/** resName: 字符串资源的名称 */
	public static void showToast(Context context, String resName) {
		Toast.makeText(context, ResourceTool.getStringValue(context, resName), Toast.LENGTH_SHORT).show();
	}
}
