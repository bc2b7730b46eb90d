/*
 * Tests OKGameLauncherActivity's ways of starting. A plain launch shows a SplashView for 2 s, then
 * starts UpdateActivity and finishes. Permissions named comma-separated under okconfig
 * "permissions" are checked after the splash: missing ones are requested with code 1024, granting
 * starts the updater, and a denial opens the app's settings page. An intent whose flags are
 * exactly NEW_TASK|SINGLE_TOP skips the splash and brings the Unity activity to the front.
 * okconfig is static, so tearDown removes the property after every test.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.cm.update.UpdateActivity;
import com.taltevel.helper.utils.SplashView;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OKGameLauncherActivityTest {
	private static final String CAMERA = "android.permission.CAMERA";
	private static final String PHONE = "android.permission.READ_PHONE_STATE";
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		BaseApplication.okconfig.remove("permissions");
	}

	/**
	 * setup() runs create through resume; nothing is started until the splash delay passes on the
	 * main looper.
	 */
	private OKGameLauncherActivity launch(Intent intent) {
		return Robolectric.buildActivity(OKGameLauncherActivity.class, intent).setup().get();
	}

	/** The launcher as the home screen starts it, past its 2 s splash. */
	private OKGameLauncherActivity launchPastSplash() {
		OKGameLauncherActivity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	/**
	 * A normal start both opens the updater and finishes the launcher, leaving only the updater
	 * running.
	 */
	private static void assertStartedUpdater(OKGameLauncherActivity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launcherShowsSplashThenStartsUpdater() {
		OKGameLauncherActivity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The splash is the first child of the content view and must have an image loaded.
		SplashView splash = (SplashView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(splash.getDrawable());
		// Before the looper advances nothing is started, so the 2 s delay is what triggers the
		// updater.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertStartedUpdater(activity);
	}

	@Test
	public void configuredPermissionsGrantedStartTheGame() {
		BaseApplication.okconfig.setProperty("permissions", CAMERA + "," + PHONE);
		// With every listed permission already granted no request is made and the updater follows
		// the splash.
		shadowOf(app).grantPermissions(CAMERA, PHONE);
		assertStartedUpdater(launchPastSplash());

		shadowOf(app).denyPermissions(PHONE);
		OKGameLauncherActivity asking = launchPastSplash();
		// Only the missing permission is asked for: PHONE, without the already-granted CAMERA.
		ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
		assertEquals(1024, request.requestCode);
		assertArrayEquals(new String[] { PHONE }, request.requestedPermissions);
		// The system's permission screen; the game waits for its answer.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).getNextStartedActivity().getAction());
		// The answer must carry the same request code, 1024, as the request.
		asking.onRequestPermissionsResult(1024, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertStartedUpdater(asking);
	}

	@Test
	public void configuredPermissionDeniedOpensSettings() {
		BaseApplication.okconfig.setProperty("permissions", PHONE);
		OKGameLauncherActivity activity = launchPastSplash();
		// No permissions were granted, so the splash leads straight to the system request screen.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		activity.onRequestPermissionsResult(1024, new String[] { PHONE }, new int[] { PackageManager.PERMISSION_DENIED });
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The settings page is addressed with a "package:" URI for this app, and the launcher
		// finishes without starting the game.
		assertEquals("package:" + app.getPackageName(), started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reentryBringsMainGameActivityToFront() {
		Intent again = new Intent().putExtra("from", "notification")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		OKGameLauncherActivity activity = launch(again);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		// The forwarded intent carries REORDER_TO_FRONT alone; the launcher's own flags are not
		// passed on.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
		// Extras from the re-entry intent are copied over to the game activity.
		assertEquals("notification", started.getStringExtra("from"));
		assertTrue(activity.isFinishing());

		// Only those exact flags mean re-entry: one more flag takes the splash path.
		again.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		OKGameLauncherActivity splashing = launch(again);
		assertNull(shadowOf(splashing).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertStartedUpdater(splashing);
	}
}
