/*
 * Launches the activity named by a system property and follows the activities it starts, up to
 * five screens. For each screen the main looper's clock advances until another start is requested
 * or start.seconds pass. The visible texts are then printed and the decor view is drawn into a
 * 720x1280 PNG. The requested intent becomes the next screen. If serverlist.xml is missing under
 * StandInServer.updateDir, it is written first with its update server on StandInServer.PORT at
 * 127.0.0.1. The chain stops after five screens, when nothing more is started, or when an intent
 * names no component.
 */
package com.taldatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): launches -Dstart.activity under
 * Robolectric with the stand-ins on 127.0.0.1, follows the activities it starts, prints the log
 * and the texts on screen, and saves a PNG of each screen to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppHost.prepare(RuntimeEnvironment.getApplication());
		// An existing list is left as it is, so a hand-edited one survives between runs.
		File list = new File(StandInServer.updateDir, "serverlist.xml");
		if (!list.exists()) {
			list.getParentFile().mkdirs();
			Files.write(list.toPath(), ("<serverlist version=\"1.0.0\" lancherversion=\"1.0.0\" updateserver=\"http://127.0.0.1:"
					+ StandInServer.PORT + "/update/\"/>").getBytes("UTF-8"));
		}
		// Defaults are 5 seconds per screen and the launcher class below; e.g. -Dstart.seconds=10
		// gives a 10000 ms wait.
		long seconds = Long.getLong("start.seconds", 5);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				System.getProperty("start.activity", "com.taltevel.helper.OKGameLauncherActivity"));
		// Each pass builds the next activity from the intent taken off the previous one; n also
		// numbers the PNG files.
		for (int n = 1; intent != null && n <= 5; n++) {
			// setup() takes the activity through create, start and resume and makes it visible
			// before the wait.
			Activity activity = Robolectric.buildActivity(
					Class.forName(activityClass(intent)).asSubclass(Activity.class), intent).setup().get();
			// The app's clock goes on with the waiting (the launcher's splash is a delayed post).
			AppHost.runUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				// Peeking leaves the intent in place, so getNextStartedActivity below can still
				// take it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}, seconds * 1000);
			View root = activity.getWindow().getDecorView();
			System.out.println("== screen " + n + ": " + activity.getClass().getName());
			printTexts(root);
			save(root, new File("target/screen-" + n + ".png"));
			intent = shadowOf(activity).getNextStartedActivity();
			// An implicit intent has no component, so activityClass could not resolve it, and the
			// chain ends here.
			if (intent != null && intent.getComponent() == null) {
				System.out.println("== started outside the app: " + intent);
				intent = null;
			}
		}
	}

	/** The class the system would start for intent: an <activity-alias> starts its target activity. */
	private static String activityClass(Intent intent) {
		try {
			// The manifest entry for the component carries targetActivity only when it is an
			// alias; a missing entry falls back to the component's class name.
			String target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
			return target != null ? target : intent.getComponent().getClassName();
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return intent.getComponent().getClassName();
		}
	}

	/**
	 * Depth-first walk in child order; a view that is not VISIBLE hides its whole subtree, so
	 * those texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(View root, File file) throws Exception {
		// Exact specs force layout at 720x1280 whatever the window's size, so every PNG has the
		// same dimensions and draw paints laid-out views.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
