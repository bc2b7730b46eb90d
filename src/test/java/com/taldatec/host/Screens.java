/*
 * Helpers the tests use on the account screens. Ids and strings are looked up by name in the
 * com.taldatec.sdk package, and a wait holds until the fragment tagged "TAG_FRAGMENT" is resumed
 * with a view. Views are typed into and clicked by tag, Robolectric's captured log is scanned, and
 * random account names and phone numbers are made.
 */
package com.taldatec.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.taldatec.account.LKAccountActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Random;

/** What the tests do on the app's screens: find a resource, wait for an account screen, type and click by tag. */
public final class Screens {
	private static final Random random = new Random();

	private Screens() {
	}

	/**
	 * Returns 0 when no id of that name exists in com.taldatec.sdk.
	 */
	public static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.taldatec.sdk");
	}

	public static String text(String name) {
		return RuntimeEnvironment.getApplication().getString(
				RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.taldatec.sdk"));
	}

	/** Waits until the account activity shows a resumed screen of type, and returns it. */
	public static Fragment shown(LKAccountActivity account, Class<?> type) throws Exception {
		// The failure message names the wanted type and the fragment actually shown, so a time-out
		// tells which screen came instead.
		assertTrue(type.getSimpleName() + " / " + account.manager.findFragmentByTag("TAG_FRAGMENT"), AppHost.runUntil(() -> {
			Fragment f = account.manager.findFragmentByTag("TAG_FRAGMENT");
			return type.isInstance(f) && f.getView() != null && f.isResumed();
		}, 5000));
		// Looked up again after the wait, because the fragment found inside the lambda cannot be
		// returned from it.
		return account.manager.findFragmentByTag("TAG_FRAGMENT");
	}

	/**
	 * Throws NullPointerException if no view has the tag and ClassCastException if it is not an
	 * EditText.
	 */
	public static void type(Fragment fragment, String tag, String text) {
		((EditText) fragment.getView().findViewWithTag(tag)).setText(text);
	}

	public static void click(Fragment fragment, String tag) {
		View view = fragment.getView().findViewWithTag(tag);
		assertNotNull(tag, view);
		view.performClick();
		// Idling the main looper runs what the click posted before the test checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the app logged exactly this message. */
	public static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	public static String newName() {
		// Always six digits: 100000 plus 0..899999 gives 100000..999999, e.g. player482913.
		return "player" + (100000 + random.nextInt(900000));
	}

	public static String newPhone() {
		// 139 followed by eight zero-padded digits, e.g. nextInt 4521 gives 13900004521, eleven
		// digits in all.
		return "139" + String.format("%08d", random.nextInt(100000000));
	}
}
