/*
 * Runs the plug-in's game activities under Robolectric with ShadowNativeActivity in place. The
 * tests cover the launcher-to-updater-to-Unity start chain, lifecycle forwarding to hooks
 * registered on the PluginInterface singleton, and the floating bar tracking resume and pause.
 * They also cover the back key's leave dialog and the anti-addiction dialogs that AccountStandIn's
 * minor rules bring up after enter game. Every activity built through start() is recorded, so
 * tearDown can destroy whatever a test left running. tearDown also restores the minor rules to
 * (90, false) and clears login, because both outlive a test.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldatec.host.Screens.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cm.update.UpdateActivity;
import com.taldatec.account.widget.AntiDialog;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.platform.LKPlatform;
import com.taldatec.standin.AccountStandIn;
import com.taldatec.standin.StandInServer;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.expand.hook.ActivityLifecycleHook;
import com.taltevel.helper.model.LoginParams;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game activities, the program's start, and the anti-addiction timer after enter game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GameActivityTest {
	/**
	 * Gives each test an empty directory for the update files the first test writes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		ShadowLog.clear();
		AppEnvironment.getInstance().setLogin(false);
		AppHost.prepare(app);
		// Cleared so assertions that read the last entries of sent only see this test's messages.
		UnityPlayer.sent.clear();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		AccountStandIn.setMinorRules(90, false);
		AppEnvironment.getInstance().setLogin(false);
		AppEnvironment.getInstance().setUserInfo(null);
	}

	/**
	 * Every controller is kept so tearDown can finish the activities a test does not destroy
	 * itself.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller;
	}

	@Test
	public void launcherThenUpdaterThenTheUnityGameActivity() throws Exception {
		// The updater's files come from this folder, which holds only the serverlist written next.
		StandInServer.updateDir = folder.getRoot();
		// The update server attribute points at the loopback address on StandInServer.PORT.
		Files.write(new File(folder.getRoot(), "serverlist.xml").toPath(), ("<serverlist version=\"1.0.0\" lancherversion=\"1.0.0\" "
				+ "updateserver=\"http://127.0.0.1:" + StandInServer.PORT + "/update/\"/>").getBytes("UTF-8"));
		Activity launcher = start(OKGameLauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
		// Two seconds of main-looper time carry the launcher past its splash to the updater start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent toUpdater = shadowOf(launcher).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), toUpdater.getComponent().getClassName());
		Activity updater = start(UpdateActivity.class, toUpdater).get();
		// The updater works asynchronously, so this polls up to 20 s for its next start instead of
		// idling once.
		assertTrue(AppHost.runUntil(() -> shadowOf(updater).peekNextStartedActivity() != null, 20000));
		Intent toGame = shadowOf(updater).getNextStartedActivity();
		// The updater names Unity's activity; the manifest makes that name the plug-in's game activity.
		String target = app.getPackageManager().getActivityInfo(toGame.getComponent(), 0).targetActivity;
		assertEquals(OKUnityPlayerNativeActivity.class.getName(), target);
		Activity game = start(Class.forName(target).asSubclass(Activity.class), toGame).get();
		// Creating the game activity makes it UnityPlayer's current activity, which the bridge
		// calls rely on.
		assertEquals(game, UnityPlayer.currentActivity);
	}

	@Test
	public void gameActivitiesForwardTheirLifecycleAndBackAsksToLeave() throws Exception {
		// Each hook appends "event SimpleName", so the list records both order and which activity
		// fired.
		final List<String> heard = new ArrayList<String>();
		ActivityLifecycleHook.ActivityCreateHook create = a -> heard.add("create " + a.getClass().getSimpleName());
		ActivityLifecycleHook.ActivityResumeHook resume = a -> heard.add("resume " + a.getClass().getSimpleName());
		ActivityLifecycleHook.ActivityPauseHook pause = a -> heard.add("pause " + a.getClass().getSimpleName());
		ActivityLifecycleHook.ActivityDestroyHook destroy = a -> heard.add("destroy " + a.getClass().getSimpleName());
		PluginInterface plugin = PluginInterface.getInstance();
		plugin.addActivityCreate(create);
		plugin.addActivityResume(resume);
		plugin.addActivityPause(pause);
		plugin.addActivityDestroy(destroy);
		// The hooks live on the singleton; the finally block removes them so they cannot record in
		// later tests.
		try {
			for (Class<? extends Activity> type : new Class[] { OKUnityActivity.class, OKUnityPlayerActivity.class }) {
				// A null intent is enough: these activities are built directly, not started by
				// another screen.
				Activity game = start(type, null).get();
				plugin.TALTEVELInit(game, new com.taltevel.helper.model.InitParams(), quietInit());
				// Only OKUnityPlayerActivity's back key is exercised; true means the key was
				// consumed and the leave dialog shown.
				if (game instanceof OKUnityPlayerActivity) {
					assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
					// Cancel keeps the activity alive, so its pause and destroy still come from
					// the controller below.
					leaveDialog().findViewById(id("bt_cancel")).performClick();
				}
				// The activity just started is the last one in controllers.
				controllers.get(controllers.size() - 1).pause().stop().destroy();
				String name = type.getSimpleName();
				// Exactly one of each event in this order, e.g. "[create OKUnityActivity, resume
				// OKUnityActivity, pause OKUnityActivity, destroy OKUnityActivity]".
				assertEquals("[create " + name + ", resume " + name + ", pause " + name + ", destroy " + name + "]", heard.toString());
				heard.clear();
			}
		} finally {
			plugin.removeActivityCreate(create);
			plugin.removeActivityResume(resume);
			plugin.removeActivityPause(pause);
			plugin.removeActivityDestroy(destroy);
		}

		// The Unity game activity: login's result reaches the SDK through it, the bar follows resume and pause.
		ActivityController<OKUnityPlayerNativeActivity> controller = start(OKUnityPlayerNativeActivity.class, null);
		OKUnityPlayerNativeActivity game = controller.get();
		plugin.TALTEVELInit(game, new com.taltevel.helper.model.InitParams(), quietInit());
		// Init loads the config asynchronously; the bar checks below mean nothing until it allows
		// the floating bar.
		assertTrue(AppHost.runUntil(() -> AppEnvironment.getConfig().isShowFloat(), 5000));
		String name = PluginHost.newAccount(game, true);
		// A one-element array lets the anonymous listener store the login answer for the
		// assertion.
		final AuthInfo[] auth = { null };
		Listener.LoginListener login = new Listener.LoginListener() {
			public void onloginFailed(String msg) {
			}

			public void onLoginSuccess(AuthInfo info) {
				auth[0] = info;
			}

			public void onLoginCancel() {
			}
		};
		plugin.TALTEVELLogin(game, new LoginParams(LoginParams.LoginType.COMMON), login);
		// The login result travels back through the game activity's result handling, which is what
		// places it in auth.
		PluginHost.logInOnScreen(game, name);
		assertEquals(name, auth[0].getChannelUserId());
		controller.pause();
		// Pause hides the bar at once, while resume shows it only after a delay, which is why each
		// resume is followed by idling 3 s.
		assertFalse(LKPlatform.newLKFloatingBar.isShowing());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(LKPlatform.newLKFloatingBar.isShowing());
		controller.pause();
		assertFalse(LKPlatform.newLKFloatingBar.isShowing());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Confirming leave logs the account out, which the cleared login flag shows.
		leaveDialog().findViewById(id("bt_ok")).performClick();
		assertFalse(AppEnvironment.getInstance().isLogin());

		// The bar still showed when that activity went; the next game activity's bar starts hidden.
		controller.pause().stop().destroy();
		ActivityController<OKUnityPlayerNativeActivity> next = start(OKUnityPlayerNativeActivity.class, null);
		plugin.TALTEVELInit(next.get(), new com.taltevel.helper.model.InitParams(), quietInit());
		assertFalse(LKPlatform.newLKFloatingBar.isShowing());
		plugin.TALTEVELLogin(next.get(), new LoginParams(LoginParams.LoginType.COMMON), login);
		PluginHost.logInOnScreen(next.get(), name);
		// After the new login, a pause and resume cycle with the delay is what brings the bar
		// back.
		next.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(LKPlatform.newLKFloatingBar.isShowing());
		next.pause();
		assertFalse(LKPlatform.newLKFloatingBar.isShowing());
	}

	@Test
	public void minorInAForbiddenSlotIsStoppedAtOnceAndConfirmLogsOut() throws Exception {
		// With these rules the anti dialog comes up on enter game without any waiting; the single
		// idle below is enough.
		AccountStandIn.setMinorRules(90, true);
		UnityPluginInterface bridge = minorLoggedInThroughUnity();
		bridge.TALTEVELEnterGame("{\"serverId\":\"1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Title, message and a visible confirm description mark this as the stop dialog, not the
		// warning.
		AntiDialog dialog = antiDialog();
		assertEquals("温馨提示", text(dialog, "lksdk_anti_dialog_title"));
		assertEquals(string("lksdk_anti_msg1"), text(dialog, "lksdk_anti_dialog_message"));
		assertEquals(View.VISIBLE, dialog.findViewById(id("lksdk_anti_dialog_confirm_desc")).getVisibility());
		dialog.findViewById(id("lksdk_anti_dialog_confirm")).performClick();
		// Confirm forces a logout, reported to Unity as the last message: object "Sdk", as named
		// at init, and method onLogoutFinish.
		assertEquals("onLogoutFinish", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[1]);
		assertEquals("Sdk", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[0]);
	}

	@Test
	public void minorIsPolledWarnedAtTenMinutesAndStoppedWhenTimeIsUp() throws Exception {
		// With these rules the polled check shows a warning, so this waits up to 5 s for it.
		AccountStandIn.setMinorRules(10, false);
		UnityPluginInterface bridge = minorLoggedInThroughUnity();
		bridge.TALTEVELEnterGame("{\"serverId\":\"1\"}");
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AntiDialog, 5000));
		AntiDialog warning = antiDialog();
		assertEquals("亲爱的用户", text(warning, "lksdk_anti_dialog_title"));
		assertEquals(string("lksdk_anti_msg2"), text(warning, "lksdk_anti_dialog_message"));
		// The warning hides the confirm description, unlike the stop dialogs.
		assertEquals(View.GONE, warning.findViewById(id("lksdk_anti_dialog_confirm_desc")).getVisibility());
		// The count taken before confirming proves that dismissing the warning sends nothing to
		// Unity and keeps the minor logged in.
		int sent = UnityPlayer.sent.size();
		warning.findViewById(id("lksdk_anti_dialog_confirm")).performClick();
		assertEquals(sent, UnityPlayer.sent.size());

		// Time used up (-12001), then a slot closing while playing (-12000): each stops the minor.
		AccountStandIn.setMinorRules(0, false);
		// Stops the polling started by the first enter game before the rules change and the game
		// is entered again.
		PlatformState.getInstance().timer.cancel();
		bridge.TALTEVELEnterGame("{\"serverId\":\"1\"}");
		// Waits for a dialog other than the warning that is showing, because the warning remains
		// the latest until the new one appears.
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing(), 5000));
		AntiDialog usedUp = antiDialog();
		assertEquals(string("lksdk_anti_msg3"), text(usedUp, "lksdk_anti_dialog_message"));
		usedUp.findViewById(id("lksdk_anti_dialog_confirm")).performClick();
		assertEquals("onLogoutFinish", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[1]);

		AccountStandIn.setMinorRules(90, true);
		// The third enter game runs under the stop rules again, giving msg1 as in the first minor
		// test.
		bridge.TALTEVELEnterGame("{\"serverId\":\"1\"}");
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != usedUp && ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals(string("lksdk_anti_msg1"), text(antiDialog(), "lksdk_anti_dialog_message"));
	}

	/** The Unity game running, the bridge inited, and a real-named minor logged in through it. */
	private UnityPluginInterface minorLoggedInThroughUnity() throws Exception {
		Activity game = start(OKUnityPlayerNativeActivity.class, null).get();
		UnityPluginInterface bridge = new UnityPluginInterface();
		// "Sdk" is the object name that later shows up as sent[0] in Unity messages.
		bridge.TALTEVELInit("Sdk", "");
		String name = PluginHost.newAccount(game, false);
		bridge.TALTEVELLogin("Login", "{}");
		PluginHost.logInOnScreen(game, name);
		// "0" from getAdult confirms the account logged in as a minor before any enter game.
		assertEquals("0", LKPlatform.getAdult());
		return bridge;
	}

	/**
	 * A listener that ignores every init and account callback, for tests that only need init to
	 * have run.
	 */
	private static Listener.InitListener quietInit() {
		return new Listener.InitListener() {
			public void onSwitchAccountSuccess(AuthInfo authInfo) {
			}

			public void onSwitchAccountFailed(String msg) {
			}

			public void onLogoutSuccess() {
			}

			public void onInitSuccess(com.taltevel.helper.callback.InitInfo initInfo) {
			}

			public void onInitFailed(String msg) {
			}
		};
	}

	/**
	 * The latest dialog must be showing and carry bt_cancel, which marks it as the leave dialog.
	 */
	private static Dialog leaveDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(id("bt_cancel")));
		return dialog;
	}

	private static AntiDialog antiDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AntiDialog);
		assertTrue(dialog.isShowing());
		return (AntiDialog) dialog;
	}

	/**
	 * Looks the view up by name through Screens.id and reads its text.
	 */
	private static String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(id(id))).getText().toString();
	}

	/**
	 * The name is resolved in the com.taldatec.sdk package, where the expected strings are
	 * declared.
	 */
	private static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(
				RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.taldatec.sdk"));
	}
}
