// Stand-in for the UnionPay plug-in's UPPayAssistEx (com.unionpay), with only the members the pay code calls.
// Both calls start the stand-in com.unionpay.uppay.PayActivity, which answers "fail" unless a test sets paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int REQUEST_CODE = 10;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		return startPayByJAR(activity, PayActivity.class, spId, sysProvider, tn, mode);
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		// Always PLUGIN_VALID here; UnionPay's checks that the plug-in is installed.
		return PLUGIN_VALID;
	}
}
