// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), with only the members the pay code calls.
// It charges nothing: pay() answers "not paid" (resultStatus 4000) unless a test sets testPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Set only by a test: the next pay() answers paid (9000). */
	public static volatile boolean testPaid;
	/** The last order string handed to pay(). */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call; answers in Alipay's "resultStatus={..};memo={..};result={..}" form. */
	public String pay(String orderInfo) {
		// Opens no checkout, unlike the real PayTask, which shows Alipay's payment screen.
		lastOrderInfo = orderInfo;
		if (testPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={stand-in: not paid};result={}";
	}
}
