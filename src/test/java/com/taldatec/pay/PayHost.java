/*
 * Takes the demo MainActivity through a full login so the pay tests start from a logged-in game,
 * then follows what Buy starts. That covers the pay activity, the plug-in screens a channel opens,
 * and the result dialog whose confirm button reports back to the demo. Login waits for the
 * server-config log line, then sets the payment version in the demo's meta-data and may register
 * an account. It then runs LKAccountActivity on the intent the demo asked for and hands back its
 * result with receiveResult. Robolectric only records starts, so each step takes the recorded
 * intent from a shadow and builds the next activity by hand.
 */
package com.taldatec.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.UserLoginFrgament;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RSAUtils;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.sdk.test.MainActivity;
import com.taldatec.standin.AccountStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Test side of the pay jobs: the demo app, logged in, its Buy button, and the screens it opens. */
final class PayHost {
	private PayHost() {
	}

	/** The demo app started with TALDATEC_PAYMENT_VERSION set to version, and logged in through its login screen. */
	static MainActivity demoLoggedIn(String version, int userType) throws Exception {
		// realName defaults to true, so userType 1 registers with a name and an ID number.
		return demoLoggedIn(version, userType, true);
	}

	/**
	 * As above; userType 0 logs in as a guest (the screen's own guest login), 1 registers an official account
	 * (with or without real-name info) and logs in with it.
	 */
	static MainActivity demoLoggedIn(String version, int userType, boolean realName) throws Exception {
		// Clearing the log first keeps the config line and the onPay lines from matching a
		// previous test's entries.
		ShadowLog.clear();
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.prepare(demo);
		// LKInit's fetch of the server config ends before the test changes any switch.
		AppHost.runUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Get server config result")), 5000);
		// Written into Robolectric's package info after setup, so only code that reads the
		// meta-data later, such as the pay screen chosen on Buy, sees this version.
		shadowOf(demo.getPackageManager()).getInternalMutablePackageInfo(demo.getPackageName()).applicationInfo.metaData
				.putString("TALDATEC_PAYMENT_VERSION", version);
		// nanoTime mod 100000000 keeps up to eight digits, e.g. 98765432109 gives payer65432109.
		String name = "payer" + System.nanoTime() % 100000000;
		if (userType == 1) {
			// The password registered here must match the one typed into the login form below.
			LKAccountManager.getInstance().userRegister(demo, name, "secret12", "", realName ? "Zhang San" : "",
					realName ? "110101199003077777" : "", "");
		}
		// Guest support is on only for userType 0; the login screen then logs in by itself instead
		// of waiting on the form.
		AppEnvironment.getConfig().setSupportGuest(userType == 0);
		// the guest password the stand-in hands out is readable with its own key only
		RSAUtils.loadPublicKey(AccountStandIn.publicKey());
		demo.getWindow().getDecorView().findViewWithTag("loginButton").performClick();
		// Removes the latest plain start from the list; the account screen is started for result,
		// so its intent comes from that list.
		shadowOf(demo).getNextStartedActivity();
		Intent login = shadowOf(demo).getNextStartedActivityForResult().intent;
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class, login).setup();
		LKAccountActivity account = controller.get();
		// Either the guest path finishes with result code 1 by itself, or the login form comes up
		// resumed and is filled in below.
		AppHost.runUntil(() -> shadowOf(account).getResultCode() == 1 || loginForm(account) != null, 5000);
		View form = loginForm(account);
		if (form != null) {
			((EditText) form.findViewWithTag("edt_login_uid")).setText(name);
			((EditText) form.findViewWithTag("edt_login_pwd")).setText("secret12");
			form.findViewWithTag("btn_login").performClick();
		}
		// Result code 1 is what the account screen has set once login succeeds; without it the
		// helper fails rather than return a logged-out demo.
		if (!AppHost.runUntil(() -> shadowOf(account).getResultCode() == 1, 10000)) {
			throw new AssertionError("not logged in");
		}
		// Whatever the account screen shows next (real-name form, bind hint), the game has its login result.
		controller.pause().stop().destroy();
		// Passing the same login intent lets Robolectric match the pending for-result start and
		// run the demo's onActivityResult.
		shadowOf(demo).receiveResult(login, 1, shadowOf(account).getResultIntent());
		return demo;
	}

	private static View loginForm(LKAccountActivity account) {
		android.support.v4.app.Fragment shown = account.manager.findFragmentByTag("TAG_FRAGMENT");
		// Only a resumed UserLoginFrgament counts, so the form is not filled while it is still
		// being attached.
		return shown instanceof UserLoginFrgament && shown.isResumed() ? shown.getView() : null;
	}

	/** Clicks the demo's Buy button and returns the pay activity it starts (created and resumed). */
	static <T extends Activity> T buy(MainActivity demo, Class<T> payActivity) {
		demo.getWindow().getDecorView().findViewWithTag("buyButton").performClick();
		return started(demo, payActivity);
	}

	/** The pay activity the demo was last asked to start (created and resumed). */
	static <T extends Activity> T started(MainActivity demo, Class<T> payActivity) {
		try {
			// A time-out falls through to the null check below.
			AppHost.runUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, 5000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		Intent started = shadowOf(demo).getNextStartedActivity();
		// Drains every for-result start recorded so far, so deliver later sees only what the
		// channel starts after this point.
		while (shadowOf(demo).getNextStartedActivityForResult() != null) {
			// the start of the pay screen is kept in this list too: leave it for the channels' starts
		}
		// A missing start or a different activity class fails with both named in the message.
		if (started == null || !started.getComponent().getClassName().equals(payActivity.getName())) {
			throw new AssertionError("not started: " + payActivity + " but " + started);
		}
		ActivityController<T> controller = Robolectric.buildActivity(payActivity, started);
		return controller.setup().get();
	}

	static void click(View root, String tag) {
		View view = root.findViewWithTag(tag);
		if (view == null) {
			throw new AssertionError("no view tagged " + tag);
		}
		view.performClick();
	}

	/** The text of the pay result dialog once it shows (null if it never does). */
	static String resultText(long millis) throws InterruptedException {
		AppHost.runUntil(() -> resultDialog() != null, millis);
		Dialog dialog = resultDialog();
		// Looked up once more after the wait; null when no result dialog showed within millis.
		return dialog == null ? null
				: ((TextView) dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_textview")).getText().toString();
	}

	static Dialog resultDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ShadowDialog keeps every dialog ever shown, so the result dialog is told apart by
			// its confirm button's tag, and a dismissed one drops out through isShowing.
			if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button") != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Presses OK in the result dialog; the demo's listener logs what it was told. */
	static String confirmResult() {
		resultDialog().getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button").performClick();
		// Returns the first line starting with onPay logged under LK_Platform since demoLoggedIn
		// cleared the log, e.g. "onPayFailed"; null if there is none.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LK_Platform")) {
			if (item.msg.startsWith("onPay")) {
				return item.msg;
			}
		}
		return null;
	}

	/** Runs the plug-in's screen the channel started and hands its answer back to the pay screen. */
	static void deliver(Activity pay) throws Exception {
		// started() drained older for-result starts, so this is the one the channel opened; with
		// none, the dereference below throws NullPointerException.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		Activity plugin = Robolectric.buildActivity(type, started.intent).setup().get();
		// The plug-in screen must finish during setup, leaving a result code and intent to
		// forward.
		if (!plugin.isFinishing()) {
			throw new AssertionError("the plug-in's screen did not answer");
		}
		// Forwarding with the same intent runs the pay activity's onActivityResult as if the
		// plug-in had returned.
		shadowOf(pay).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}
}
