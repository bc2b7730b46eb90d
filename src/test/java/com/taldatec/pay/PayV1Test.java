/*
 * Runs the version-1 pay screen end to end. Each test logs the demo in with a registered account
 * and payment version "1", taps Buy, and works the channel tabs against PayStandIn. The fields the
 * channel libraries record (PayTask.lastOrderInfo, WechatPayPlugin.lastPayData,
 * MktPayment.lastPaymentUrl) are matched against PayStandIn.lastOrder() to show which order each
 * request carried. Every path here ends in a failure that the demo's listener hears as
 * onPayFailed. PayStandIn.v1Results overrides particular server answers and is emptied afterwards.
 */
package com.taldatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.mokredit.payment.MktPayment;
import com.taldatec.host.AppHost;
import com.taldatec.pay_v1.TaldaTecPayActivity_v1;
import com.taldatec.standin.PayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay screen version 1 (TaldaTecPayActivity_v1, meta-data absent or "1"), started from the demo's Buy button. */
@RunWith(RobolectricTestRunner.class)
public class PayV1Test {

	private TaldaTecPayActivity_v1 open() throws Exception {
		// Each call logs in afresh and clears the log, so confirmResult reads only this purchase's
		// onPay line.
		return PayHost.buy(PayHost.demoLoggedIn("1", 1), TaldaTecPayActivity_v1.class);
	}

	private static View root(TaldaTecPayActivity_v1 pay) {
		return pay.getWindow().getDecorView();
	}

	/**
	 * Clicks the method's view, found by its id name, to switch tabs, and returns that channel's
	 * frame, found by tag, which holds its own confirm button.
	 */
	private static View channel(TaldaTecPayActivity_v1 pay, String method, String frameTag) {
		root(pay).findViewById(pay.getResources().getIdentifier(method, "id", pay.getPackageName())).performClick();
		return root(pay).findViewWithTag(frameTag);
	}

	@Test
	public void alipayAndWechatOrdersAreSignedAndTheUnpaidAnswersEndInFailure() throws Exception {
		TaldaTecPayActivity_v1 pay = open();
		// With no tab clicked, confirm sends the order through PayTask.
		PayHost.click(root(pay), "lksdk_pay_btn_confirm");
		assertEquals("stand-in: not paid", PayHost.resultText(10000));
		// The signed order string must carry the id PayStandIn issued, quoted as out_trade_no.
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + PayStandIn.lastOrder().id + "\""));
		assertEquals("onPayFailed", PayHost.confirmResult());
		// Confirming the result dialog also finishes the pay screen.
		assertTrue(pay.isFinishing());

		TaldaTecPayActivity_v1 wx = open();
		PayHost.click(channel(wx, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout"), "lksdk_pay_btn_confirm");
		assertTrue(PayHost.resultText(10000).startsWith("交易状态:失败"));
		assertTrue(WechatPayPlugin.lastPayData.contains("mhtOrderNo=" + PayStandIn.lastOrder().id));
		// The trailing & makes the amount exactly 100, not a prefix of a longer number such as
		// 1000.
		assertTrue(WechatPayPlugin.lastPayData.contains("mhtOrderAmt=100&"));
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	@Test
	public void unionpayAndMo9HandTheirOrdersToTheirPlugins() throws Exception {
		TaldaTecPayActivity_v1 union = open();
		PayHost.click(channel(union, "lksdk_pay_method_unionpay", "lksdk_pay_unionpay_content_flamelayout"), "lksdk_pay_btn_confirm");
		// UnionPay opens its plug-in for result; peeking leaves that start in place for
		// PayHost.deliver.
		AppHost.runUntil(() -> shadowOf(union).peekNextStartedActivityForResult() != null, 10000);
		// The plug-in is handed TN followed by the order id.
		assertEquals("TN" + PayStandIn.lastOrder().id, shadowOf(union).peekNextStartedActivityForResult().intent.getStringExtra("tn"));
		PayHost.deliver(union);
		// Two seconds are enough here, as deliver has already passed the plug-in's answer back.
		assertEquals("支付失败", PayHost.resultText(2000));
		assertEquals("onPayFailed", PayHost.confirmResult());

		TaldaTecPayActivity_v1 mo9 = open();
		PayHost.click(channel(mo9, "lksdk_pay_method_mo9", "lksdk_pay_mo9_content_flamelayout"), "lksdk_pay_btn_confirm");
		AppHost.runUntil(() -> shadowOf(mo9).peekNextStartedActivityForResult() != null, 10000);
		PayHost.deliver(mo9);
		// Checked after deliver, once the plug-in screen has run.
		assertTrue(MktPayment.lastPaymentUrl.contains("invoice=" + PayStandIn.lastOrder().id));
		assertEquals("支付失败", PayHost.resultText(2000));
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	@Test
	public void cardChargesAreRefusedAndPhoneCardOrdersStayUnpaid() throws Exception {
		TaldaTecPayActivity_v1 pay = open();
		View lkk = channel(pay, "lksdk_pay_method_lkczk", "lksdk_pay_lkczk_content_flamelayout");
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardnum_edittext")).setText("20112345");
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardpwd_edittext")).setText("654321");
		// The card tabs' confirm button is tagged lk_sdk_pay_btn_confirm, not
		// lksdk_pay_btn_confirm.
		PayHost.click(lkk, "lk_sdk_pay_btn_confirm");
		assertEquals("充值卡验证失败", PayHost.resultText(10000));
		assertEquals("onPayFailed", PayHost.confirmResult());

		TaldaTecPayActivity_v1 second = open();
		View czk = channel(second, "lksdk_pay_method_czk", "lksdk_pay_czk_content_flamelayout");
		((EditText) czk.findViewWithTag("lksdk_pay_card_num")).setText("13800000000");
		((EditText) czk.findViewWithTag("lksdk_pay_card_pwd")).setText("1234");
		PayHost.click(czk, "lk_sdk_pay_btn_confirm");
		assertEquals("订单未支付", PayHost.resultText(10000));
		// The order created by the phone-card charge is recorded with channel "20".
		assertEquals("20", PayStandIn.lastOrder().channel);
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	@Test
	public void answersWithoutTheirMessageEndAsFailures() throws Exception {
		TaldaTecPayActivity_v1 pay = open();
		// The finally block empties v1Results even when an assertion fails, so later tests get the
		// normal answers.
		try {
			// One override of the charging answer makes all three online channels show the same
			// failure text.
			PayStandIn.v1Results.put("charging", "0");
			assertEquals("获取订单信息失败", failure(root(pay).findViewWithTag("lksdk_pay_btn_confirm")));
			assertEquals("获取订单信息失败", failure(channel(pay, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout")
					.findViewWithTag("lksdk_pay_btn_confirm")));
			View union = channel(pay, "lksdk_pay_method_unionpay", "lksdk_pay_unionpay_content_flamelayout")
					.findViewWithTag("lksdk_pay_btn_confirm");
			assertEquals("获取订单信息失败", failure(union));
			// A second malformed charging answer, tried on the UnionPay button alone.
			PayStandIn.v1Results.put("charging", "1:42");
			assertEquals("获取订单信息失败", failure(union));

			PayStandIn.v1Results.put("lkCardCharging", "0");
			View lkk = channel(pay, "lksdk_pay_method_lkczk", "lksdk_pay_lkczk_content_flamelayout");
			((EditText) lkk.findViewWithTag("lksdk_pay_lkcardnum_edittext")).setText("20112345");
			((EditText) lkk.findViewWithTag("lksdk_pay_lkcardpwd_edittext")).setText("654321");
			// A refused card charge shows a different text from the online channels' failure.
			assertEquals("支付失败", failure(lkk.findViewWithTag("lk_sdk_pay_btn_confirm")));

			PayStandIn.v1Results.put("mobileCardCharging", "0");
			View czk = channel(pay, "lksdk_pay_method_czk", "lksdk_pay_czk_content_flamelayout");
			((EditText) czk.findViewWithTag("lksdk_pay_card_num")).setText("13800000000");
			((EditText) czk.findViewWithTag("lksdk_pay_card_pwd")).setText("1234");
			assertEquals("支付结束，请以实际到账为准", failure(czk.findViewWithTag("lk_sdk_pay_btn_confirm")));
			// With mobileCardCharging back to its normal answer, the check-state answer is
			// overridden instead, and it must lead to the same text.
			PayStandIn.v1Results.remove("mobileCardCharging");
			PayStandIn.v1Results.put("checkChargeState", "0");
			assertEquals("支付结束，请以实际到账为准", failure(czk.findViewWithTag("lk_sdk_pay_btn_confirm")));
		} finally {
			PayStandIn.v1Results.clear();
		}
	}

	/** Taps confirm; once the loading dialog is closed and the button enabled again, the failure shown (result dialog or toast). */
	private static String failure(View confirm) throws InterruptedException {
		// Reset so that an older toast cannot pass for this tap's failure.
		ShadowToast.reset();
		confirm.performClick();
		// Taken right after the tap, the latest dialog is the loading dialog the tap opened; the
		// wait ends once it has closed and the button is enabled again.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.runUntil(() -> !loading.isShowing() && confirm.isEnabled(), 10000));
		Dialog result = PayHost.resultDialog();
		if (result == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		// With 0 ms, runUntil returns at once; the dialog is already known to be showing.
		String text = PayHost.resultText(0);
		// Dismissed so that resultDialog does not find it again after the next tap.
		result.dismiss();
		return text;
	}

	@Test
	public void historyPagesThroughTheKeptOrdersBySession() throws Exception {
		TaldaTecPayActivity_v1 pay = open();
		// Eleven purchases, one more than the count of 10 the history first shows.
		for (int i = 0; i < 11; i++) {
			PayHost.click(root(pay), "lksdk_pay_btn_confirm");
			assertNotNull(PayHost.resultText(10000));
			PayHost.resultDialog().dismiss();
		}
		String newest = PayStandIn.lastOrder().id;
		PayHost.click(root(pay), "lksdk_pay_title_bill");
		View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TextView count = (TextView) view.findViewWithTag("lksdk_history_record_amount");
		// The first count shown is 10, and the newest order must head the list.
		AppHost.runUntil(() -> count.getText().toString().equals("10"), 10000);
		ListView list = (ListView) view.findViewWithTag("lksdk_history_payrecord_listview");
		// Asking the adapter for row 0 builds it directly, without a layout pass on the list.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(newest, ((TextView) first.findViewWithTag("lksdk_orderid_textview")).getText().toString());
		// After this tap the count must reach 11, every order made in this test.
		PayHost.click(view, "lksdk_history_charge_record");
		assertTrue(AppHost.runUntil(() -> count.getText().toString().equals("11"), 10000));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheEnabledChannelsAndBackCloses() throws Exception {
		TaldaTecPayActivity_v1 pay = open();
		ViewGroup methods = (ViewGroup) root(pay).findViewWithTag("lksdk_pay_methods_group");
		// In landscape the method group holds six children, one per enabled channel.
		assertEquals(6, methods.getChildCount());
		// In landscape the confirm button lies inside lksdk_pay_container.
		assertNotNull(((ViewGroup) root(pay).findViewWithTag("lksdk_pay_container")).findViewWithTag("lksdk_pay_btn_confirm"));
		methods.findViewById(pay.getResources().getIdentifier("lksdk_pay_method_czk", "id", pay.getPackageName())).performClick();
		// Picking the phone-card tab shows its amount radio group.
		assertNotNull(root(pay).findViewWithTag("lksdk_pay_amount_radiogroup"));
		PayHost.click(root(pay), "lksdk_pay_title_back_btn_pre");
		assertTrue(pay.isFinishing());
	}
}
