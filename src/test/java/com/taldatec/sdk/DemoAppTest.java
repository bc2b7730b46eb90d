/*
 * Runs the SDK core through its demo MainActivity the way a game would use it. setUp prepares
 * AppHost for the test application and creates the demo, whose start runs LKPlatform's init. The
 * account screens the demo launches are not started by Robolectric, so each one is built by hand
 * from the intent it recorded, and its result is handed back with receiveResult. Every
 * ActivityController is kept in controllers with the demo at index 0: tearDown destroys all of
 * them, while closeAccountScreens destroys only the later ones. Server behaviour is shaped through
 * AccountStandIn's config, broken endpoints and SMS codes.
 */
package com.taldatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldatec.host.Screens.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;

import com.taldatec.account.ClauseFragment;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.RegisterFragment;
import com.taldatec.account.UserLoginFrgament;
import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.AccountIntentService;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.widget.HintAntiToPayDialog;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.host.AppHost;
import com.taldatec.platform.LKListener;
import com.taldatec.platform.LKPlatform;
import com.taldatec.sdk.test.MainActivity;
import com.taldatec.standin.AccountStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs of the SDK core, run from its demo app the way a game joins LKPlatform. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
	private MainActivity main;
	/**
	 * Index 0 is always the demo, and closeAccountScreens relies on that.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// Must run before the demo is created, since its start already talks to the SDK.
		AppHost.prepare(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controllers.add(controller);
		main = controller.get();
	}

	@After
	public void tearDown() {
		// Destroyed so that the SDK's single-instance fragments are let go before the next test.
		for (ActivityController<?> controller : controllers) {
			// Follows the lifecycle order pause, stop, destroy.
			controller.pause().stop().destroy();
		}
		AppEnvironment.getInstance().setUserInfo(null);
	}

	@Test
	public void initFetchesServerConfigAndImportsDeviceAccounts() throws Exception {
		// The init callback has already fired during setUp.
		assertTrue(logged("LKInitListener onInitFinish"));
		assertNotNull(LKPlatform.newLKFloatingBar);
		AccountStandIn.setConfig("floating.bar.games.enable", "true");
		AccountStandIn.setConfig("center.forum.url", "http://forum.example/");
		// The changed settings only take effect through a new fetch, which runUntil then waits
		// for.
		AppEnvironment.initConfig(main);
		assertTrue(AppHost.runUntil(() -> AppEnvironment.getConfig().isShowGames()
				&& "http://forum.example/".equals(AppEnvironment.getConfig().getForumUrl()), 5000));
		AccountStandIn.setConfig("floating.bar.games.enable", "false");
		AccountStandIn.setConfig("center.forum.url", "http://bbs.example");

		// An account registered earlier from this device is imported by the service LKInit starts.
		String name = newName();
		// Registering through the manager, not the screen, still starts the import service.
		LKAccountManager.getInstance().userRegister(main, name, "secret12", "", "", "", "");
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(AccountIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services, so the service is built and given the command
		// by hand.
		Robolectric.buildIntentService(AccountIntentService.class, service).create().startCommand(0, 1);
		DBManager db = new DBManager(main);
		assertTrue(AppHost.runUntil(() -> db.isExist(name), 5000));
		// The imported account's stored password decodes to an empty string, unlike the login path
		// below, where it decodes to secret12.
		assertEquals("", new String(Base64.decode(db.queryUserByName(name).getPassword(), Base64.DEFAULT)));
	}

	@Test
	public void loginShowsErrorsThenLogsInAndAutoLoginsNextTime() throws Exception {
		String name = newName();
		registerVerified(name);
		LKAccountActivity account = openLogin();
		UserLoginFrgament login = (UserLoginFrgament) shown(account, UserLoginFrgament.class);

		// An empty name is refused locally with a toast.
		type(login, "edt_login_uid", "");
		type(login, "edt_login_pwd", "secret12");
		click(login, "btn_login");
		assertEquals(text("lksdk_please_input_account"), ShadowToast.getTextOfLatestToast());

		type(login, "edt_login_uid", newName());
		click(login, "btn_login");
		// An unknown name gets the not-exist toast, and the login screen stays open.
		assertTrue(AppHost.runUntil(() -> text("lksdk_account_not_exist").equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(account.isFinishing());

		type(login, "edt_login_uid", name);
		click(login, "btn_login");
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		// The result has to reach the demo before LKPlatform reports the login.
		deliverResult(account);
		closeAccountScreens();
		String passportId = AppEnvironment.getInstance().getPassportId();
		assertTrue(logged("onLoginSuccess -> userId=" + passportId));
		assertEquals(name, AppEnvironment.getInstance().getUserInfo().getUserName());
		assertFalse(AppEnvironment.getInstance().getToken().isEmpty());
		// The session and the config come back whole from a parcel (as in an activity's saved state).
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(AppEnvironment.getInstance(), 0);
		parcel.writeParcelable(AppEnvironment.getConfig(), 0);
		parcel.setDataPosition(0);
		AppEnvironment session = parcel.readParcelable(AppEnvironment.class.getClassLoader());
		AppEnvironment.Config config = parcel.readParcelable(AppEnvironment.class.getClassLoader());
		parcel.recycle();
		assertEquals(passportId, session.getPassportId());
		assertEquals(name, session.getUserInfo().getUserName());
		assertEquals("now", config.getWxpayCompany());
		// The database keeps the last user with its password Base64-encoded.
		UserInfo saved = new DBManager(main).queryLastTimeLKUser();
		assertEquals(name, saved.getUserName());
		assertEquals("secret12", new String(Base64.decode(saved.getPassword(), Base64.DEFAULT)));

		// Next start: auto-login with the saved account, no screen to fill.
		AppEnvironment.getInstance().setLogin(false);
		LKAccountActivity again = openLogin();
		assertTrue(AppHost.runUntil(again::isFinishing, 5000));
		// Auto-login finishes at once with result code 1 and no input.
		assertEquals(1, shadowOf(again).getResultCode());
		assertTrue(AppEnvironment.getInstance().isLogin());
	}

	@Test
	public void registerByNameAndByPhoneThenLogIn() throws Exception {
		LKAccountActivity account = openLogin();
		click(shown(account, UserLoginFrgament.class), "btn_register");
		Fragment register = shown(account, RegisterFragment.class);

		// The clause screen opens from registration, and back returns to it.
		click(register, "tv_reg_clause");
		shown(account, ClauseFragment.class);
		account.onBackPressed();
		register = shown(account, RegisterFragment.class);

		PreferenceHelper.setPreference(main, "adult", "1"); // left by an adult account before
		String name = newName();
		click(register, "customRegist");
		type(register, "edt_custom_regist_uid", name);
		type(register, "edt_custom_regist_pwd", "secret12");
		click(register, "btn_Regist");
		// Waits for result code 1, the same code the auto-login returns.
		assertTrue(AppHost.runUntil(() -> shadowOf(account).getResultCode() == 1, 5000));
		assertEquals(name, AppEnvironment.getInstance().getUserInfo().getUserName());
		assertTrue(AppEnvironment.getInstance().isLogin());
		// A new account resets the adult flag to "0".
		assertEquals("0", LKPlatform.getAdult());

		// The real-name form follows for this unverified account; leave it and register another way.
		closeAccountScreens();
		// Turns auto-login off, so the third login screen waits for input instead of logging the
		// new account in.
		PreferenceHelper.setPreference(main, "autoLogin", "false");
		AppEnvironment.getInstance().setLogin(false);
		LKAccountActivity third = openLogin();
		click(shown(third, UserLoginFrgament.class), "btn_register");
		Fragment phoneRegister = shown(third, RegisterFragment.class);
		String phone = newPhone();
		click(phoneRegister, "phoneRegist");
		type(phoneRegister, "edt_phone_regist_uid", phone);
		click(phoneRegister, "bt_valicode");
		// Waits until AccountStandIn has recorded the code sent to this number.
		assertTrue(AppHost.runUntil(() -> AccountStandIn.smsCode(phone) != null, 5000));
		type(phoneRegister, "edt_phone_regist_code", AccountStandIn.smsCode(phone));
		type(phoneRegister, "edt_phone_regist_pwd", "secret34");
		click(phoneRegister, "btn_Regist");
		assertTrue(AppHost.runUntil(() -> shadowOf(third).getResultCode() == 1, 5000));
		assertEquals(phone, AppEnvironment.getInstance().getUserInfo().getUserName());
		// An account registered by phone is marked as bound.
		assertEquals(1, AppEnvironment.getInstance().getUserInfo().getBindState());
	}

	@Test
	public void logoutClearsTheSessionAndQuitAsks() throws Exception {
		// The session is set directly; no login is needed to test logout.
		AppEnvironment.getInstance().setLogin(true);
		AppEnvironment.getInstance().setToken("t");
		main.findViewById(android.R.id.content).findViewWithTag("logoutButton").performClick();
		assertTrue(logged("LKLogout onLogout"));
		assertFalse(AppEnvironment.getInstance().isLogin());
		// Logging out also turns auto-login off.
		assertEquals("false", PreferenceHelper.getPreference(main, "autoLogin"));

		main.findViewById(android.R.id.content).findViewWithTag("exitButton").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id("bt_cancel")).performClick();
		assertFalse(dialog.isShowing());
		// The back key asks the same, and the demo stays until the answer.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(id("bt_cancel")).performClick();

		// The demo ends the process on quit, so the confirm path is run with a listener of the test's own.
		final String[] heard = { null };
		AppEnvironment.getInstance().setLogin(true);
		// Uses the test's own listener, so the quit does not end the test process.
		LKPlatform.LKQuit(main, new LKListener.LKQuitListener() {
			@Override
			public void onQuit() {
				heard[0] = "quit";
			}

			@Override
			public void onCancel() {
				heard[0] = "cancel";
			}
		});
		// Confirming quits and clears the login.
		ShadowDialog.getLatestDialog().findViewById(id("bt_ok")).performClick();
		assertEquals("quit", heard[0]);
		assertFalse(AppEnvironment.getInstance().isLogin());
	}

	@Test
	public void payCheckThatFailsAsksForTheRealNameInfo() throws Exception {
		AccountStandIn.setConfig("certificaty.imposed", "true");
		AppEnvironment.initConfig(main);
		// The fetch is waited for before the server value is put back, so the config keeps the
		// imposed rule.
		assertTrue(AppHost.runUntil(() -> AppEnvironment.getConfig().isImposedAnti(), 5000));
		AccountStandIn.setConfig("certificaty.imposed", "false");
		AppEnvironment.getInstance().setUserInfo(new UserInfo(newName(), "secret12", 1, 2, 0));
		// The finally block restores the endpoint even if the wait fails, so later tests reach a
		// working check.
		AccountStandIn.setBroken("checkUserIsModifyIDINFOS");
		try {
			main.findViewById(android.R.id.content).findViewWithTag("buyButton").performClick();
			// A failed check still leads to the real-name prompt.
			assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof HintAntiToPayDialog, 5000));
		} finally {
			AccountStandIn.setBroken(null);
		}
	}

	/** An account whose real-name check is done, so login goes on to the (disabled) notice and ends. */
	private void registerVerified(String name) throws Exception {
		// Registers directly through the manager, with a real name and ID number so that the
		// real-name check is already done.
		String answer = LKAccountManager.getInstance().userRegister(main, name, "secret12", "", "Zhang San", "110101199003077777", "");
		// The answer is used as the failure message; success is read as a quoted "1" somewhere in
		// it.
		assertTrue(answer, answer.contains("\"1\""));
	}

	private LKAccountActivity openLogin() {
		main.findViewById(android.R.id.content).findViewWithTag("loginButton").performClick();
		// The demo starts login for a result, so the intent is read from the for-result queue.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class, intent).setup();
		// Kept so that tearDown destroys it.
		controllers.add(controller);
		return controller.get();
	}

	/** Destroys the account activities opened so far, as the system does after they finish. */
	private void closeAccountScreens() {
		// Stops before index 0 so that the demo survives.
		while (controllers.size() > 1) {
			controllers.remove(1).pause().stop().destroy();
		}
		// Runs the work posted by the destroys.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliverResult(LKAccountActivity account) {
		// receiveResult matches the pending request by the intent's component, so it must name
		// LKAccountActivity; the result code and intent are copied from the account screen.
		shadowOf(main).receiveResult(new Intent(main, LKAccountActivity.class), shadowOf(account).getResultCode(),
				shadowOf(account).getResultIntent());
	}

}
