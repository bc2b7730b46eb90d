package com.taldatec.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldatec.account.db.UserInfo;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.platform.LKPlatform;
import com.taldatec.sdk.test.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Test side of the pay jobs: the demo app, logged in, its Buy button, and the screens it opens. */
final class PayHost {
	private static int users;

	private PayHost() {
	}

	/** The demo app started with TALDATEC_PAYMENT_VERSION set to version, and a user of the given type logged in. */
	static MainActivity demoLoggedIn(String version, int userType) throws Exception {
		ShadowLog.clear();
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.prepare(demo);
		shadowOf(demo.getPackageManager()).getInternalMutablePackageInfo(demo.getPackageName()).applicationInfo.metaData
				.putString("TALDATEC_PAYMENT_VERSION", version);
		// The end of the login path: the account screen hands LOGIN_SUCCESS back to the game.
		AppEnvironment.getInstance().setUserInfo(new UserInfo("payer" + (++users), "secret1", userType));
		AppEnvironment.getInstance().setPassportId("1001");
		LKPlatform.handleActivityResult(1, 1, null);
		return demo;
	}

	/** Clicks the demo's Buy button and returns the pay activity it starts (created and resumed). */
	static <T extends Activity> T buy(MainActivity demo, Class<T> payActivity) {
		demo.getWindow().getDecorView().findViewWithTag("buyButton").performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(demo).getNextStartedActivity();
		while (shadowOf(demo).getNextStartedActivityForResult() != null) {
			// the start of the pay screen is kept in this list too: leave it for the channels' starts
		}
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
		return dialog == null ? null
				: ((TextView) dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_textview")).getText().toString();
	}

	static Dialog resultDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button") != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Presses OK in the result dialog; the demo's listener logs what it was told. */
	static String confirmResult() {
		resultDialog().getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button").performClick();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LK_Platform")) {
			if (item.msg.startsWith("onPay")) {
				return item.msg;
			}
		}
		return null;
	}

	/** Runs the plug-in's screen the channel started and hands its answer back to the pay screen. */
	static void deliver(Activity pay) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		Activity plugin = Robolectric.buildActivity(type, started.intent).setup().get();
		if (!plugin.isFinishing()) {
			throw new AssertionError("the plug-in's screen did not answer");
		}
		shadowOf(pay).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}
}
