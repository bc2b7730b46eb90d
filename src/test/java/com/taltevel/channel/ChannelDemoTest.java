/*
 * Drives the demo MainActivity under Robolectric by clicking its tagged buttons. Each test then
 * checks the text the demo writes into its responseText field and the log lines PluginA's hooks
 * print, which PluginHost.logged searches. AppEnvironment login, user info and PayTask.testPaid
 * are process-wide statics, so setUp and tearDown both reset them to keep one test from steering
 * the next. The main test's order matters: actions refused before login, then login, enter game,
 * two payments, user center, exit and logout each build on the state the previous step left.
 */
package com.taltevel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldatec.host.Screens.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taltevel.helper.OKUnityActivity;
import com.taltevel.helper.PluginHost;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.utils.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The plug-in's channel demo: each button through PluginInterface, each answer in responseText. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDemoTest {
	/**
	 * Built and brought to resumed in setUp; the lifecycle test destroys it itself, which tearDown
	 * checks for.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private EditText response;

	@Before
	public void setUp() throws Exception {
		// Cleared first so logged() only matches lines this test produced.
		ShadowLog.clear();
		AppEnvironment.getInstance().setLogin(false);
		AppHost.prepare(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The field is found by tag, not id, and read as plain text by response().
		response = (EditText) main.getWindow().getDecorView().findViewWithTag("responseText");
	}

	@After
	public void tearDown() {
		// The lifecycle test has already destroyed the demo; running the destroy sequence again is
		// skipped then.
		if (!main.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Both payments' outcome hangs on this static flag, so it goes back to unpaid for any
		// later test.
		PayTask.testPaid = false;
		AppEnvironment.getInstance().setLogin(false);
		AppEnvironment.getInstance().setUserInfo(null);
	}

	/**
	 * Idling the main looper after the click runs whatever the click posted, such as toasts and
	 * response updates, before the caller asserts.
	 */
	private void click(String tag) {
		main.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String response() {
		return response.getText().toString();
	}

	@Test
	public void eachButtonAnswersInTheResponseTextAndTheHooksHearIt() throws Exception {
		// The init answer arrives asynchronously; runUntil polls for up to 5000 ms, and a failure
		// message shows whatever the field held.
		assertTrue(response(), AppHost.runUntil(() -> response().equals("InitInfo [isMusic=true, hasLogoutUI=false, hasExitUI=true, hasUserCenter=false, hasBBS=false]"), 5000));

		// User center and enter game ask for a login first.
		click("usercenterButton");
		// Only a toast answers here; the response field is not touched.
		assertEquals(text("lksdk_please_login_after_operate"), ShadowToast.getTextOfLatestToast());
		click("enterGame");
		assertEquals("Please login first.", response());

		// An adult account, so the login below is not held back by the minor rules.
		String name = PluginHost.newAccount(main, true);
		click("loginButton");
		assertTrue(PluginHost.logged("PluginA onLoginBefore=LoginParams"));
		// The login button has started the account screen for a result; this completes it and
		// delivers the result to main.
		PluginHost.logInOnScreen(main, name);
		// The token must equal the one AppEnvironment stored at login, so the answer and the SDK
		// state agree.
		assertTrue(response(), response().startsWith("AuthInfo [channelUserId=" + name + ", token=" + AppEnvironment.getInstance().getToken()));
		assertTrue(PluginHost.logged("PluginA onLoginSuccess=AuthInfo [channelUserId=" + name));

		click("enterGame");
		assertEquals("11335", User.serverId);

		// Pay: the stand-in's Alipay answers unpaid, then (set by this test) paid.
		pay();
		// With testPaid false the payment fails and the demo writes nothing; the failure is only
		// visible through PluginA's hook.
		assertEquals("", response());
		assertTrue(PluginHost.logged("PluginA onPayBefore="));
		assertTrue(PluginHost.logged("PluginA onPayFailed=Pay failed."));
		PayTask.testPaid = true;
		pay();
		assertEquals("PayInfo [amount=1, attach=customeInfo, productId=2601000002, productName=蓝钻, orderId=, goodsNum=10]", response());
		assertTrue(PluginHost.logged("PluginA onPaySuccess=PayInfo"));

		click("usercenterButton");
		// pay() drained every earlier started-for-result entry, so the next one is the user
		// center's start and not a payment's.
		Intent center = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LKAccountActivity.class.getName(), center.getComponent().getClassName());
		assertEquals("UCenterFragment", center.getStringExtra("action"));

		click("exitButton");
		Dialog leave = ShadowDialog.getLatestDialog();
		leave.findViewById(id("bt_cancel")).performClick();
		assertEquals("onExitCancel.", response());

		// Logout clears the login flag, so the enter game that follows is refused again just like
		// before login.
		click("logoutButton");
		assertEquals("onLogoutSuccess.", response());
		assertFalse(AppEnvironment.getInstance().isLogin());
		assertTrue(PluginHost.logged("PluginA onLogout"));
		click("enterGame");
		assertEquals("Please login first.", response());
	}

	@Test
	public void lifecycleHooksFireWhileTheDemoLivesAndAreRemovedOnDestroy() throws Exception {
		// PluginA hears pause and resume as the demo's own lifecycle runs.
		controller.pause();
		assertTrue(PluginHost.logged("PluginA onPause"));
		controller.resume();
		assertTrue(PluginHost.logged("PluginA onResume"));
		// The demo forwards no onCreate; a game activity does, and the demo's hook hears it.
		ActivityController<OKUnityActivity> game = Robolectric.buildActivity(OKUnityActivity.class).setup();
		assertTrue(PluginHost.logged("PluginA onCreate"));
		game.pause().stop().destroy();

		// Destroying the demo both reports onDestroy and unregisters PluginA's hooks.
		controller.pause().stop().destroy();
		assertTrue(PluginHost.logged("PluginA onDestroy"));
		assertTrue(PluginHost.logged("PluginA unregister."));
		// From here no PluginA line may appear: logout, pay failure and a whole game activity
		// lifecycle are fired after the unregister.
		ShadowLog.clear();
		PluginInterface.getInstance().notifyLogout();
		PluginInterface.getInstance().notifyPayFailed("x");
		Robolectric.buildActivity(OKUnityActivity.class).setup().pause().stop().destroy();
		assertFalse(PluginHost.logged("PluginA"));
	}

	/**
	 * Clicks buy, finishes the payment screen the demo started, and waits for the result dialog
	 * before confirming it.
	 */
	private void pay() throws Exception {
		click("buyButton");
		Intent started = shadowOf(main).getNextStartedActivity();
		// Empties the started-for-result list so the user-center check reads its own start.
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
			// the same start, kept in this list too
		}
		assertEquals(TaldaTecPayActivity.class.getName(), started.getComponent().getClassName());
		// Built from the exact intent the demo sent, so the payment screen sees the order extras.
		ActivityController<TaldaTecPayActivity> pay = Robolectric.buildActivity(TaldaTecPayActivity.class, started).setup();
		pay.get().getWindow().getDecorView().findViewWithTag("lksdk_pay_btn_confirm").performClick();
		// The result dialog appears only after the pay call answers, hence polling for up to 10 s
		// instead of a single idle.
		assertTrue(AppHost.runUntil(() -> resultDialog() != null, 10000));
		resultDialog().getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button").performClick();
		pay.pause().stop().destroy();
	}

	/**
	 * Scans every shown dialog instead of only the latest, returning the first still showing that
	 * holds the result button, or null while none does.
	 */
	private static Dialog resultDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button") != null) {
				return dialog;
			}
		}
		return null;
	}

}
