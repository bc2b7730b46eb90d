// Stand-in for the UnionPay plug-in's pay screen (com.unionpay.uppay.PayActivity). It charges nothing: it
// finishes at once with the extra pay_result "fail", or "success" only when a test sets testPaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** Set only by a test: the next payment answers "success". */
	public static volatile boolean testPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		// It never answers "cancel", which UnionPay's screen can also answer.
		data.putExtra("pay_result", testPaid ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
