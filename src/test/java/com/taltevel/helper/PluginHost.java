/*
 * Static helpers the game tests share. newAccount registers an account through LKAccountManager
 * and returns its name. logInOnScreen completes the account screen that a game has just started
 * for a result, and logged searches the Robolectric log for a substring. logInOnScreen must run
 * right after the game's login call, because it consumes that pending for-result start.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.UserLoginFrgament;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Random;

/** Test side of the plug-in jobs: an account on the stand-in, and the SDK's login screen a game opens. */
public final class PluginHost {
	/**
	 * One shared generator, so names differ across calls within a run.
	 */
	private static final Random random = new Random();

	private PluginHost() {
	}

	/**
	 * Registers a new real-named account on the stand-in (born 1990 for an adult, 2012 for a minor)
	 * and returns its name.
	 */
	public static String newAccount(Activity context, boolean adult) throws Exception {
		// nextInt(900000) yields 0 to 899999, so names run from player100000 to player999999, e.g.
		// 42 gives player100042.
		String name = "player" + (100000 + random.nextInt(900000));
		String answer = LKAccountManager.getInstance().userRegister(context, name, "secret12", "", "Zhang San",
				adult ? "110101199003077777" : "110101201203070014", "");
		// A successful registration answer contains the quoted "1"; on failure the whole answer
		// becomes the assertion message.
		assertTrue(answer, answer.contains("\"1\""));
		return name;
	}

	/**
	 * The account screen the game has just started for its result: logs name in there (unless the
	 * screen's auto-login has done so), hands the
	 * screen's result back to the game as the system does, and closes the screen.
	 */
	public static void logInOnScreen(Activity game, String name) throws Exception {
		// Consumes the game's pending for-result start; the same intent is used again below to
		// deliver the result.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class, intent).setup();
		LKAccountActivity account = controller.get();
		try {
			// Waits up to 5 s for either the login fragment to be resumed with its view, or for
			// result code 1 when auto-login has already finished.
			assertTrue(AppHost.runUntil(() -> {
				Fragment f = account.manager.findFragmentByTag("TAG_FRAGMENT");
				return f instanceof UserLoginFrgament && f.getView() != null && f.isResumed() || shadowOf(account).getResultCode() == 1;
			}, 5000));
			if (shadowOf(account).getResultCode() != 1) {
				Fragment login = account.manager.findFragmentByTag("TAG_FRAGMENT");
				((EditText) login.getView().findViewWithTag("edt_login_uid")).setText(name);
				((EditText) login.getView().findViewWithTag("edt_login_pwd")).setText("secret12");
				login.getView().findViewWithTag("btn_login").performClick();
				assertTrue(AppHost.runUntil(() -> shadowOf(account).getResultCode() == 1, 5000));
			}
			// Hands the account screen's code and intent to the game as the system would, keyed to
			// the original request intent.
			shadowOf(game).receiveResult(intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		} finally {
			// The screen is always destroyed, and idling runs anything it posted before the caller
			// continues.
			controller.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Substring match over every log line since the last ShadowLog.clear, so both order and
	 * repeats are ignored.
	 */
	public static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}
}
