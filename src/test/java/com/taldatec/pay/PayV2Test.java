package com.taldatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.taldatec.host.AppHost;
import com.taldatec.sdk.test.MainActivity;
import com.taldatec.standin.PayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Pay screen version 2 (TaldaTecPayActivity), started from the demo's Buy button. */
@RunWith(RobolectricTestRunner.class)
public class PayV2Test {

	@After
	public void unpaid() {
		PayTask.testPaid = false;
	}

	@Test
	public void alipayOrderIsSignedAndTheUnpaidAnswerEndsInFailure() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity demo = PayHost.demoLoggedIn("2", 1);
		TaldaTecPayActivity pay = PayHost.buy(demo, TaldaTecPayActivity.class);
		PayHost.click(pay.getWindow().getDecorView(), "lksdk_pay_btn_confirm");
		assertEquals("stand-in: not paid", PayHost.resultText(10000));
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + PayStandIn.lastOrder().id + "\""));
		assertEquals("onPayFailed", PayHost.confirmResult());
		assertTrue(pay.isFinishing());
	}
}
