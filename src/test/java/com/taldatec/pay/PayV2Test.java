/*
 * Drives the version-2 pay screen, TaldaTecPayActivity, end to end under Robolectric. Each test
 * opens the screen through PayHost from a logged-in demo activity, clicks a channel's confirm
 * button, and then checks three things: what that channel's plugin was handed, the text of the
 * result dialog, and which game callback PayHost.confirmResult reports. The plugins' static fields
 * (testPaid, lastOrderInfo, lastPayData, lastPaymentUrl) both steer the outcome and record the
 * order they received, and PayStandIn.v2Answers overrides the server's reply per endpoint name. An
 * order is matched to the plugin data through PayStandIn.lastOrder(). Views are found by tag, or
 * by a resource name resolved with getIdentifier.
 */
package com.taldatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.mokredit.payment.MktPayment;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.PayAntiFragment;
import com.taldatec.account.widget.EditFrame;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.ResultChecker;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.taldatec.platform.LKPlatform;
import com.taldatec.sdk.test.MainActivity;
import com.taldatec.standin.AccountStandIn;
import com.taldatec.standin.PayStandIn;
import com.taldatec.standin.StandInServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay screen version 2 (TaldaTecPayActivity), started from the demo's Buy button. */
@RunWith(RobolectricTestRunner.class)
public class PayV2Test {

	/**
	 * Runs after every test because the plugin flags, the wxpay.company setting and the
	 * per-endpoint answers are all static and would otherwise carry into the next test; "now" is
	 * put back as the WeChat variant the plain open() path relies on.
	 */
	@After
	public void unpaid() {
		PayTask.testPaid = false;
		WechatPayPlugin.testPaid = false;
		PayActivity.testPaid = false;
		MktPayment.testPaid = false;
		AccountStandIn.setConfig("wxpay.company", "now");
		PayStandIn.v2Answers.clear();
	}

	/**
	 * Each call starts a new TaldaTecPayActivity from a freshly logged-in demo, so tests that try
	 * several channels call it once per channel.
	 */
	private TaldaTecPayActivity open() throws Exception {
		return PayHost.buy(PayHost.demoLoggedIn("2", 1), TaldaTecPayActivity.class);
	}

	private static View root(TaldaTecPayActivity pay) {
		// The decor view is used so that findViewById and findViewWithTag search the whole window.
		return pay.getWindow().getDecorView();
	}

	/** Opens a channel's panel (portrait: its toggle button) and returns the panel's frame. */
	private static View channel(TaldaTecPayActivity pay, String method, String frameTag) {
		// The click has to come first: the frame is looked up by tag in the same window only after
		// the method's toggle has opened its panel.
		root(pay).findViewById(pay.getResources().getIdentifier(method, "id", pay.getPackageName())).performClick();
		return root(pay).findViewWithTag(frameTag);
	}

	@Test
	public void alipayOrderIsSignedAndTheUnpaidAnswerEndsInFailure() throws Exception {
		TaldaTecPayActivity pay = open();
		// With no channel chosen, confirm uses the default panel, and the asserts below show that
		// this is the PayTask channel.
		PayHost.click(root(pay), "lksdk_pay_btn_confirm");
		// resultText waits up to 10000 ms for the result dialog; the text comes straight from the
		// PayTask answer, which is unpaid because unpaid() reset testPaid.
		assertEquals("stand-in: not paid", PayHost.resultText(10000));
		// The signed order string must quote the id of the order the server just created, e.g.
		// out_trade_no="123" for order 123.
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + PayStandIn.lastOrder().id + "\""));
		assertEquals("onPayFailed", PayHost.confirmResult());
		// A failed payment both reports onPayFailed and finishes the screen.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayPaidAnswerEndsInSuccess() throws Exception {
		// Set before the click, so PayTask answers as paid.
		PayTask.testPaid = true;
		TaldaTecPayActivity pay = open();
		PayHost.click(root(pay), "lksdk_pay_btn_confirm");
		// Compared with the lksdk_pay_success string resource looked up by name, so the check
		// follows the resource text.
		assertEquals(pay.getString(pay.getResources().getIdentifier("lksdk_pay_success", "string", pay.getPackageName())),
				PayHost.resultText(10000));
		assertEquals("onPaySuccess -> result=", PayHost.confirmResult());
	}

	@Test
	public void refusedOrUnreadableSignaturesStartNoPayment() throws Exception {
		// A signature reply with result "0" counts as a refusal, and its toast is the remote-call
		// failure.
		PayStandIn.v2Answers.put("alipaySign.do", "{\"result\":\"0\",\"msg\":\"refused\"}");
		// A reply that is not JSON at all covers the unreadable case for the wx channel.
		PayStandIn.v2Answers.put("wxSign.do", "busy");
		// Both recorders are nulled so that the assertNull checks below prove no plugin was
		// reached in this test.
		PayTask.lastOrderInfo = null;
		WechatPayPlugin.lastPayData = null;
		TaldaTecPayActivity pay = open();
		PayHost.click(root(pay), "lksdk_pay_btn_confirm");
		// runUntil polls up to 10000 ms and returns false on time-out, which assertTrue turns into
		// a failure.
		assertTrue(AppHost.runUntil(() -> text(pay, "lksdk_pay_zfb_remote_call_failed").equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The same screen stays open after the first refusal, so the wx channel is tried on it.
		PayHost.click(channel(pay, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout"), "lksdk_pay_btn_confirm");
		assertTrue(AppHost.runUntil(() -> text(pay, "lksdk_pay_get_orderInfo_fail").equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(PayTask.lastOrderInfo);
		assertNull(WechatPayPlugin.lastPayData);
		// Neither refusal opens a result dialog.
		assertNull(PayHost.resultDialog());
	}

	@Test
	public void wechatNowUnionpayAndMo9HandTheirOrdersToTheirPlugins() throws Exception {
		TaldaTecPayActivity pay = open();
		PayHost.click(channel(pay, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout"), "lksdk_pay_btn_confirm");
		// The WechatPayPlugin failure is shown with its status prefix followed by further detail,
		// so only the start is compared.
		assertTrue(PayHost.resultText(10000).startsWith("交易状态:失败"));
		// The plugin data names the order as mhtOrderNo=<id>.
		assertTrue(WechatPayPlugin.lastPayData.contains("mhtOrderNo=" + PayStandIn.lastOrder().id));
		assertEquals("onPayFailed", PayHost.confirmResult());

		// A new screen is opened, since the failed wx payment finished the previous one.
		TaldaTecPayActivity union = open();
		PayHost.click(channel(union, "lksdk_pay_method_unionpay", "lksdk_pay_unionpay_content_flamelayout"), "lksdk_pay_btn_confirm");
		// UnionPay is launched as an activity for result; the wait's return value is not checked,
		// and deliver answers that pending request.
		AppHost.runUntil(() -> shadowOf(union).peekNextStartedActivityForResult() != null, 10000);
		PayHost.deliver(union);
		assertEquals("支付失败", PayHost.resultText(2000));

		TaldaTecPayActivity mo9 = open();
		PayHost.click(channel(mo9, "lksdk_pay_method_mo9", "lksdk_pay_mo9_content_flamelayout"), "lksdk_pay_btn_confirm");
		AppHost.runUntil(() -> shadowOf(mo9).peekNextStartedActivityForResult() != null, 10000);
		PayHost.deliver(mo9);
		// The payment URL handed to MktPayment names the order as invoice=<id>.
		assertTrue(MktPayment.lastPaymentUrl.contains("invoice=" + PayStandIn.lastOrder().id));
		assertEquals("支付失败", PayHost.resultText(2000));
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	/** The pay screen with the WeChat variant the server config names. */
	private static TaldaTecPayActivity openWith(String company) throws Exception {
		MainActivity demo = PayHost.demoLoggedIn("2", 1);
		// Changing the setting alone is not enough: the app only picks it up on the next
		// initConfig.
		AccountStandIn.setConfig("wxpay.company", company);
		AppEnvironment.initConfig(demo);
		// The pay screen is opened only after the fetched config holds the requested company;
		// otherwise it could pick the old WeChat variant.
		AppHost.runUntil(() -> company.equals(AppEnvironment.getConfig().getWxpayCompany()), 5000);
		return PayHost.buy(demo, TaldaTecPayActivity.class);
	}

	/** Returning from the weixin:// link the channel opened (request 8888) ends in the finish dialog. */
	private static void returnFromWeixin(TaldaTecPayActivity pay, String orderId) throws Exception {
		// The channel opens the link as an activity for result, so the wait is on the for-result
		// queue.
		assertTrue(AppHost.runUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null, 10000));
		ShadowActivity.IntentForResult link = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(8888, link.requestCode);
		assertEquals("weixin://wap/pay?prepayid=WX" + orderId + "&package=" + orderId, link.intent.getDataString());
		// Coming back cancelled still ends in the neutral finished message and an onPayFailed
		// report.
		shadowOf(pay).receiveResult(link.intent, Activity.RESULT_CANCELED, null);
		assertEquals("支付操作已结束，请进行下一步操作.", PayHost.resultText(2000));
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	/** The XY channel's order whose callback page fails ends in the failure toast, its loading dialog closed. */
	private static void xyPageFails(TaldaTecPayActivity pay, View wx) throws Exception {
		// Earlier toasts are cleared so that a toast from the previous attempt cannot satisfy the
		// wait below.
		ShadowToast.reset();
		PayHost.click(wx, "lksdk_pay_btn_confirm");
		assertTrue(AppHost.runUntil(() -> text(pay, "lksdk_pay_get_orderInfo_fail").equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After a failure the loading dialog must be closed again, not left spinning.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wechatXyNeedsWechatThenOpensTheLinkOfItsPage() throws Exception {
		TaldaTecPayActivity pay = openWith("xy");
		View wx = channel(pay, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout");
		// Without the WeChat package installed, confirm only shows a toast and creates nothing.
		PayHost.click(wx, "lksdk_pay_btn_confirm");
		assertEquals("请安装微信客户端!", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers the package with the shadow package manager, so the install check passes from
		// now on.
		shadowOf(pay.getPackageManager()).installPackage(wechat);
		// The charging reply points its callback at the local server's gone.do page, which the two
		// calls below make fail in two different ways.
		PayStandIn.v2Answers.put("xyWxCharging.do",
				"{\"result\":\"1\",\"callback\":\"http://127.0.0.1:" + StandInServer.PORT + "/pay/gone.do\"}");
		PayStandIn.v2Answers.put("gone.do", "<html>订单已关闭</html>"); // a page without the link
		xyPageFails(pay, wx);
		PayStandIn.v2Answers.remove("gone.do"); // a page that does not load
		xyPageFails(pay, wx);
		// With every override cleared, the server's own xy reply and page are used, so the real
		// link is found.
		PayStandIn.v2Answers.clear();
		PayHost.click(wx, "lksdk_pay_btn_confirm");
		// This waits for the new order of this channel, whose channel field is "39", before the
		// return is checked against its id.
		AppHost.runUntil(() -> PayStandIn.lastOrder() != null && "39".equals(PayStandIn.lastOrder().channel), 10000);
		returnFromWeixin(pay, PayStandIn.lastOrder().id);
	}

	/** Keeps the last WebView that loaded a page, as LKPayWX's WebView is attached to nothing. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it is overwritten on every loadUrl and keeps whichever WebView loaded last.
		 */
		static WebView last;
		/**
		 * Robolectric injects the real WebView this shadow is bound to.
		 */
		@RealObject
		WebView real;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// super runs first so that the shadow still records the URL for getLastLoadedUrl.
			super.loadUrl(url);
			last = real;
		}
	}

	/**
	 * The shadow is installed for this test only.
	 */
	@Test
	@Config(shadows = RecordingWebView.class)
	public void wechatLkLoadsItsPageAndOpensTheWeixinRedirect() throws Exception {
		TaldaTecPayActivity pay = openWith("lk");
		PayHost.click(channel(pay, "lksdk_pay_method_wx", "lksdk_pay_wx_content_flamelayout"), "lksdk_pay_btn_confirm");
		// The WebView is reachable only through the shadow, because it is attached to no view
		// tree.
		WebView web = RecordingWebView.last;
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL carries the user name from TradeInfo.mUserName and gatewayId 11335; the url
		// string is passed as the assert message, so a failure shows it.
		assertTrue(url, url.contains("lkWxCharging.do?passportName=" + TradeInfo.mUserName + "&gatewayId=11335&"));
		// The page, fetched as the WebView would, redirects to the weixin:// link.
		String page;
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// The "\\A" delimiter makes the Scanner return the whole stream as a single token.
			page = in.useDelimiter("\\A").next();
		}
		String link = page.substring(page.indexOf("url=") + 4, page.indexOf('"', page.indexOf("url=")));
		// The set of live threads before the click, so that timers started afterwards can be told
		// apart.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Returning false lets the WebView keep loading the intermediate URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)); // a redirect on the way
		// The weixin link is taken over by the client (true) and started as an activity instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		returnFromWeixin(pay, PayStandIn.lastOrder().id);
		// The link cancels the redirect's 20-second time-out too: none of their timers is left waiting.
		assertTrue(AppHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getClass().getName().equals("java.util.TimerThread")), 2000));
	}

	@Test
	public void cardFieldsAreCheckedAndTheRefusedChargeEndsInFailure() throws Exception {
		TaldaTecPayActivity pay = open();
		View lkk = channel(pay, "lksdk_pay_method_lkczk", "lksdk_pay_lkczk_content_flamelayout");
		// Card panels use the lk_sdk_pay_btn_confirm tag, not the default panel's
		// lksdk_pay_btn_confirm.
		PayHost.click(lkk, "lk_sdk_pay_btn_confirm");
		// Empty fields are rejected locally with a toast, before any request is made.
		assertEquals("卡号和密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardnum_edittext")).setText("20112345");
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardpwd_edittext")).setText("654321");
		PayHost.click(lkk, "lk_sdk_pay_btn_confirm");
		// The server refuses this card, and the screen shows the card-check failure.
		assertEquals("充值卡验证失败", PayHost.resultText(10000));
		assertEquals("onPayFailed", PayHost.confirmResult());

		// A second screen is opened, because the refused charge finished the first.
		TaldaTecPayActivity second = open();
		View czk = channel(second, "lksdk_pay_method_czk", "lksdk_pay_czk_content_flamelayout");
		((EditText) czk.findViewWithTag("lksdk_pay_card_num")).setText("13800000000");
		((EditText) czk.findViewWithTag("lksdk_pay_card_pwd")).setText("1234");
		PayHost.click(czk, "lk_sdk_pay_btn_confirm");
		// The phone-card channel ends in a neutral message and records channel "20" on the order,
		// yet the game is still told onPayFailed.
		assertEquals("支付结束，请以实际到账为准", PayHost.resultText(10000));
		assertEquals("20", PayStandIn.lastOrder().channel);
		assertEquals("onPayFailed", PayHost.confirmResult());
	}

	@Test
	public void historyListsTheKeptOrdersAndLoadsTheNextPage() throws Exception {
		TaldaTecPayActivity pay = open();
		// Eleven orders are created, one more than the ten the history shows at first, so the next
		// page has exactly one.
		for (int i = 0; i < 11; i++) {
			PayHost.click(root(pay), "lksdk_pay_btn_confirm");
			assertNotNull(PayHost.resultText(10000));
			PayHost.resultDialog().dismiss();
		}
		String newest = PayStandIn.lastOrder().id;
		// Only the newest order is marked paid, so that the first row and the second row show
		// different state icons.
		PayStandIn.markPaid(newest);
		PayHost.click(root(pay), "lksdk_pay_title_bill");
		Dialog history = ShadowDialog.getLatestDialog();
		View view = history.getWindow().getDecorView();
		TextView count = (TextView) view.findViewWithTag("lksdk_history_record_amount");
		// The count shows 10 once the first page has loaded.
		AppHost.runUntil(() -> count.getText().toString().equals("10"), 10000);
		ListView list = (ListView) view.findViewWithTag("lksdk_history_payrecord_listview");
		// Position 0 holds the newest order, so the history is listed newest first.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(newest, ((TextView) first.findViewWithTag("lksdk_orderid_textview")).getText().toString());
		assertEquals("1", ((TextView) first.findViewWithTag("lksdk_pay_orderid_amount")).getText().toString());
		// The row shows only the part of the order time before the first space.
		assertEquals(PayStandIn.lastOrder().time.split(" ")[0],
				((TextView) first.findViewWithTag("lksdk_pay_orderid_time")).getText().toString());
		assertEquals(pay.getResources().getIdentifier("lksdk_pay_orderid_state_right", "drawable", pay.getPackageName()),
				shadowOf(first.findViewWithTag("lksdk_order_state").getBackground()).getCreatedFromResId());
		first.performClick(); // expands the newest order; its row is then reused for the next
		View reused = list.getAdapter().getView(1, first, list);
		// A row view reused for another position must come back collapsed, so the expanded state
		// belongs to the position, not to the view.
		assertEquals(View.GONE, reused.findViewWithTag("lksdk_pay_orderinfo_bg").getVisibility());
		// Position 0 stays expanded even when it is drawn into the reused view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, reused, list).findViewWithTag("lksdk_pay_orderinfo_bg").getVisibility());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(pay.getResources().getIdentifier("lksdk_pay_orderid_state_wrong", "drawable", pay.getPackageName()),
				shadowOf(second.findViewWithTag("lksdk_order_state").getBackground()).getCreatedFromResId());
		// Loading the next page brings the count to 11.
		PayHost.click(view, "lksdk_history_charge_record");
		assertTrue(AppHost.runUntil(() -> count.getText().toString().equals("11"), 10000));
	}

	/**
	 * The land qualifier selects the landscape layout, where every channel is shown in one group.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheEnabledChannelsAndBackCloses() throws Exception {
		TaldaTecPayActivity pay = open();
		assertNotNull(root(pay).findViewWithTag("lksdk_pay_container"));
		// Six enabled channels, one child each.
		assertEquals(6, ((android.view.ViewGroup) root(pay).findViewWithTag("lksdk_pay_methods_group")).getChildCount());
		assertNotNull(root(pay).findViewWithTag("lksdk_pay_btn_confirm"));
		PayHost.click(root(pay), "lksdk_pay_title_back_btn_pre");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void zeroAmountOrEmptyNameOpensNothing() throws Exception {
		MainActivity demo = PayHost.demoLoggedIn("2", 1);
		// A zero amount is refused before any activity is started.
		LKPlatform.LKPayment(demo, 0, "gold", "1", "c", null);
		// An empty product name is refused the same way.
		LKPlatform.LKPayment(demo, 6, "", "1", "c", null);
		assertNull(shadowOf(demo).getNextStartedActivity());
	}

	@Test
	public void paidResultClosesTheScreenOfAGameWithoutListener() throws Exception {
		MainActivity demo = PayHost.demoLoggedIn("2", 1);
		// No listener is passed, so there is no game callback to report to.
		LKPlatform.LKPayment(demo, 6, "gold", "1", "c", null);
		TaldaTecPayActivity pay = PayHost.started(demo, TaldaTecPayActivity.class);
		// Request code 10 with pay_result "success" is fed straight into PayResult.
		PayResult.getInstence().onActivityResult(pay, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertNull(PayHost.confirmResult());
		// Even without a listener the paid result finishes the pay screen.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void guestIsRefusedWhenRealNameIsImposed() throws Exception {
		MainActivity demo = PayHost.demoLoggedIn("2", 0);
		// The imposed real-name rule is set directly on the config, without a server fetch.
		com.taldatec.common.AppEnvironment.getConfig().setImposedAnti(true);
		demo.getWindow().getDecorView().findViewWithTag("buyButton").performClick();
		// Idling the main looper runs any work posted by the click before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(demo).getNextStartedActivity());
		// The refusal is a toast only; no screen is started.
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void officialAccountWithoutRealNameFillsTheFormFirst() throws Exception {
		// The third argument false gives an account without real-name info.
		MainActivity demo = PayHost.demoLoggedIn("2", 1, false);
		AppEnvironment.getConfig().setImposedAnti(true);
		demo.getWindow().getDecorView().findViewWithTag("buyButton").performClick();
		int ok = demo.getResources().getIdentifier("bt_anti", "id", demo.getPackageName());
		// Waits for the dialog that offers the bt_anti button.
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(ok) != null, 5000));
		ShadowDialog.getLatestDialog().findViewById(ok).performClick();
		// Robolectric keeps separate queues for started activities and for those started for
		// result; the form intent is read from the for-result queue and its action extra from the
		// plain one.
		Intent form = shadowOf(demo).getNextStartedActivityForResult().intent;
		assertEquals("PayAntiFragment", shadowOf(demo).getNextStartedActivity().getStringExtra("action"));
		// Robolectric does not start the activity itself, so it is built from the recorded intent.
		LKAccountActivity account = Robolectric.buildActivity(LKAccountActivity.class, form).setup().get();
		// The form is filled only once the PayAntiFragment is resumed and its view exists.
		assertTrue(AppHost.runUntil(() -> account.manager.findFragmentByTag("TAG_FRAGMENT") instanceof PayAntiFragment
				&& account.manager.findFragmentByTag("TAG_FRAGMENT").isResumed(), 5000));
		View anti = account.manager.findFragmentByTag("TAG_FRAGMENT").getView();
		((EditFrame) anti.findViewWithTag("ef_anit_name")).setText("Li Si");
		((EditFrame) anti.findViewWithTag("ef_anit_idcard")).setText("110101199003077777");
		anti.findViewWithTag("ib_anit_ok").performClick();
		// Submitting valid data finishes the account screen.
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		// The Buy button now reaches the pay screen.
		PayHost.buy(demo, TaldaTecPayActivity.class);
	}

	private static String text(Activity activity, String name) {
		// Resolves a string resource by name, so tests compare against the screen's own text.
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	@Test
	public void faceValuesBelowTheAmountAreRefusedBeforeAnyCharge() throws Exception {
		MainActivity demo = PayHost.demoLoggedIn("2", 1);
		// The amount is 50, so every face value below 50 has to be refused.
		LKPlatform.LKPayment(demo, 50, "gold", "11335", "c", null);
		TaldaTecPayActivity pay = PayHost.started(demo, TaldaTecPayActivity.class);
		int orders = PayStandIn.orders().size();
		View lkk = channel(pay, "lksdk_pay_method_lkczk", "lksdk_pay_lkczk_content_flamelayout");
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardpwd_edittext")).setText("654321");
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardnum_edittext")).setText("20");
		PayHost.click(lkk, "lk_sdk_pay_btn_confirm");
		// The pay-card format hint is shown.
		assertEquals(text(pay, "lksdk_pay_lkcard_sure_right"), ShadowToast.getTextOfLatestToast());
		((EditText) lkk.findViewWithTag("lksdk_pay_lkcardnum_edittext")).setText("20112345"); // a 10 card
		PayHost.click(lkk, "lk_sdk_pay_btn_confirm");
		// A card with a face value of 10 is below the amount of 50.
		assertEquals(text(pay, "lksdk_pay_lkcard_hint2"), ShadowToast.getTextOfLatestToast());

		View czk = channel(pay, "lksdk_pay_method_czk", "lksdk_pay_czk_content_flamelayout");
		PayHost.click(czk, "lk_sdk_pay_btn_confirm"); // the default face value 10 is below 50
		assertEquals(text(pay, "lksdk_pay_phonecard_hint2"), ShadowToast.getTextOfLatestToast());
		android.widget.GridView amounts = (android.widget.GridView) czk.findViewWithTag("lksdk_pay_amount_type");
		// Position 3 of the amount grid holds the face value 50.
		View fifty = amounts.getAdapter().getView(3, null, amounts).findViewWithTag("lksdk_pay_amount_radiobutton");
		assertEquals("50", ((TextView) fifty).getText().toString());
		fifty.performClick();
		PayHost.click(czk, "lk_sdk_pay_btn_confirm");
		// With 50 chosen but no card data, the empty-field toast is shown.
		assertEquals(text(pay, "lksdk_pay_cardinfo_notnull"), ShadowToast.getTextOfLatestToast());
		// No refusal created an order.
		assertEquals(orders, PayStandIn.orders().size());
	}

	@Test
	public void resultsAreReadPerChannel() throws Exception {
		// ResultChecker reads the static sResult; parseResult returns what is inside
		// resultStatus's braces (here 6001), and getResult returns the memo.
		ResultChecker.sResult = "resultStatus={6001};memo={用户中途取消};result={}";
		assertEquals("6001", ResultChecker.parseResult());
		assertEquals("用户中途取消", ResultChecker.getResult());
		ResultChecker.sResult = "resultStatus={9000};memo={};result={partner=\"p\"&success=\"true\"}";
		assertEquals("9000", ResultChecker.parseResult());
		// An empty memo gives "" even when the result part is filled.
		assertEquals("", ResultChecker.getResult());

		TaldaTecPayActivity pay = open();
		PayResult result = PayResult.getInstence();
		ResponseParams cancel = new ResponseParams();
		cancel.respCode = "02";
		// respCode "02" is a cancel, and it opens no dialog.
		result.onIpaynowTransResult(cancel);
		// A cancel answer and a RESULT_CANCELED with empty or unrelated extras all show nothing.
		result.onActivityResult(pay, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		result.onActivityResult(pay, 10, Activity.RESULT_CANCELED, new Intent());
		result.onActivityResult(pay, 10, Activity.RESULT_CANCELED, new Intent().putExtra("other", "x"));
		assertNull(PayHost.resultDialog());
		// An upper-case "SUCCESS" is still read as success.
		result.onActivityResult(pay, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "SUCCESS"));
		assertEquals(text(pay, "lksdk_pay_success"), PayHost.resultText(1000));
		PayHost.resultDialog().dismiss();
		// Request code 100 with null data shows the finish message instead of failing.
		result.onActivityResult(pay, 100, Activity.RESULT_CANCELED, null); // MO9 left without an answer
		assertEquals(text(pay, "lksdk_pay_finish"), PayHost.resultText(1000));
		PayHost.resultDialog().dismiss();
		ResponseParams unknown = new ResponseParams();
		unknown.respCode = "03";
		unknown.errorCode = "E9";
		unknown.respMsg = "超时";
		result.onIpaynowTransResult(unknown);
		// respCode "03" is formatted as an unknown status followed by the error code, then the
		// reason with no separator, e.g. E9 then 超时.
		assertEquals("交易状态:未知\n错误码:E9原因:超时", PayHost.resultText(1000));
		assertEquals("onPayFailed", PayHost.confirmResult());
	}
}
