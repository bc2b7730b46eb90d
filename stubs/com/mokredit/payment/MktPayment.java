// Stand-in for the MO9 plug-in's pay screen (com.mokredit.payment.MktPayment). It charges nothing: it finishes
// at once with result code 11 (failed), or 10 (paid) only when a test sets testPaid.
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity {
	public static final int RESULT_PAID = 10;
	public static final int RESULT_FAILED = 11;
	/** Set only by a test: the next payment answers paid. */
	public static volatile boolean testPaid;
	/** The payment URL of the last start. */
	public static volatile String lastPaymentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MktPluginSetting setting = (MktPluginSetting) getIntent().getSerializableExtra("mokredit_android");
		lastPaymentUrl = setting == null ? null : setting.getPaymentUrl();
		setResult(testPaid ? RESULT_PAID : RESULT_FAILED);
		finish();
	}
}
