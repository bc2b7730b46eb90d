/*
 * Robolectric tests that drive the account SDK's screens as a user would. Helpers click views by
 * tag or id in the demo MainActivity and in the LKAccountActivity it starts, type into fields, and
 * wait with AppHost.runUntil for toasts, finished activities or AccountStandIn's SMS codes. Every
 * activity built is kept in controllers and torn down after the test. tearDown sets the static
 * AppEnvironment session and config, and AccountStandIn's settings, back to off.
 * AccountStandIn.setBroken names one server call to fail, so a test can check the failure toast
 * and the closed progress dialog, then retry with the call working.
 */
package com.taldatec.account.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldatec.host.Screens.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.taldatec.account.ClauseFragment;
import com.taldatec.account.FindPWDFragment;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.NoticeFragment;
import com.taldatec.account.RegisterFragment;
import com.taldatec.account.ResetPWDFragment;
import com.taldatec.account.UserLoginFrgament;
import com.taldatec.account.usercenter.AntiFragment;
import com.taldatec.account.usercenter.BindAccountFragment;
import com.taldatec.account.usercenter.BindPhoneFragment;
import com.taldatec.account.usercenter.ForumFragment;
import com.taldatec.account.usercenter.ModifyPwdFragment;
import com.taldatec.account.usercenter.NewAntiFragment;
import com.taldatec.account.usercenter.UCenterFragment;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RSAUtils;
import com.taldatec.account.widget.BindAccountDialog;
import com.taldatec.account.widget.EditFrame;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The account screens' jobs, run from the demo app (its buttons, or the LKPlatform call a game makes)
 * against the account stand-in. The client is given the stand-in's public key, so that guest
 * passwords can be decrypted and the stand-in can check passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Used wherever a valid ID card number is needed; the real-name form refuses a short one such
	 * as 12345.
	 */
	private static final String ID_CARD = "110101199003077777";
	private MainActivity main;
	private ActivityController<MainActivity> mainController;
	/**
	 * Holds every controller built, the main one first. tearDown destroys everything in this list,
	 * so a controller left out of it would never be destroyed.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		AppHost.prepare(RuntimeEnvironment.getApplication());
		// Each test starts logged out, before the demo activity is created.
		AppEnvironment.getInstance().setLogin(false);
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		controllers.add(mainController);
		main = mainController.get();
		RSAUtils.loadPublicKey(AccountStandIn.publicKey());
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> controller : controllers) {
			// Runs pause, stop and destroy in lifecycle order. Controllers that open already
			// destroyed have been removed from the list, so none is destroyed twice.
			controller.pause().stop().destroy();
		}
		AppEnvironment.getInstance().setUserInfo(null);
		AppEnvironment.getInstance().setLogin(false);
		// Every setting a test may turn on is reset on AccountStandIn and in AppEnvironment's
		// config alike, because both are static and outlive the test.
		AccountStandIn.setConfig("guest.account.enable", "false");
		AccountStandIn.setConfig("notice.view.enable", "false");
		AppEnvironment.getConfig().setSupportGuest(false);
		AppEnvironment.getConfig().setShowNoticeDialog(false);
		AccountStandIn.setConfig("certificaty.imposed", "false");
		AppEnvironment.getConfig().setImposedAnti(false);
		// null means no call is broken.
		AccountStandIn.setBroken(null);
	}

	@Test
	public void findPasswordWithSmsCodeThenLogInWithTheNewOne() throws Exception {
		String name = newName();
		// The account gets a bound phone before the find-password flow starts.
		register(name, true);
		bindPhone(name, "secret12", newPhone());
		LKAccountActivity account = openLogin();
		Fragment login = shown(account, UserLoginFrgament.class);
		type(login, "edt_login_uid", name);
		click(login, "tv_find_pwd");

		Fragment find = shown(account, FindPWDFragment.class);
		click(find, "bt_valicode");
		// The code is sent in the background, so the test waits until AccountStandIn holds one for
		// the name.
		assertTrue(AppHost.runUntil(() -> AccountStandIn.smsCode(name) != null, 5000));
		String code = AccountStandIn.smsCode(name);
		// Types a code certain to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(find, "et_find_check", code.equals("000000") ? "111111" : "000000");
		click(find, "ib_ok");
		assertTrue(toasted("lksdk_validcode_error"));
		type(find, "et_find_check", code);
		click(find, "ib_ok");

		Fragment reset = shown(account, ResetPWDFragment.class);
		((EditText) reset.getView().findViewById(id("ef_reset_pwd1"))).setText("newpass34");
		((EditText) reset.getView().findViewById(id("ef_reset_pwd2"))).setText("newpass34");
		// With the reset call failing, the failed toast must appear and the progress dialog must
		// be closed, not left showing.
		AccountStandIn.setBroken("phoneModifyUserPWD");
		click(reset, "ib_reset_ok");
		assertTrue(toasted("lksdk_reset_password_failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AccountStandIn.setBroken(null);
		click(reset, "ib_reset_ok");
		// After a good reset the login fragment comes back, and the old password secret12 must now
		// be refused.
		login = shown(account, UserLoginFrgament.class);

		type(login, "edt_login_uid", name);
		type(login, "edt_login_pwd", "secret12");
		click(login, "btn_login");
		assertTrue(toasted("lksdk_password_error_please_input_again"));
		type(login, "edt_login_pwd", "newpass34");
		click(login, "btn_login");
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		// A finished login leaves result code 1 on the account activity.
		assertEquals(1, shadowOf(account).getResultCode());
	}

	@Test
	public void userCenterModifiesPasswordBindsPhoneAndLogsOut() throws Exception {
		// Before login, the user center only toasts and starts no activity.
		LKPlatform.LKUserCenter(main);
		assertTrue(toasted("lksdk_please_login_after_operate"));
		assertNull(shadowOf(main).getNextStartedActivity());

		String name = newName();
		register(name, true);
		logIn(name, "secret12");
		LKAccountActivity uc = open(() -> LKPlatform.LKUserCenter(main));
		Fragment center = shown(uc, UCenterFragment.class);
		// The bind-account button is hidden for a registered official account.
		assertEquals(View.GONE, center.getView().findViewWithTag("btn_bind_account").getVisibility());

		click(center, "btn_bind_reset_pwd");
		Fragment modify = shown(uc, ModifyPwdFragment.class);
		// The order is: a wrong old password, then the right one while directModifyUserPWD is
		// broken, then a working change.
		type(modify, "ef_mod_pwd", "wrong123");
		type(modify, "ef_mod_pwd1", "secret34");
		type(modify, "ef_mod_pwd2", "secret34");
		click(modify, "ib_mod_ok");
		assertTrue(toasted("lksdk_old_pwd_mistake"));
		type(modify, "ef_mod_pwd", "secret12");
		AccountStandIn.setBroken("directModifyUserPWD");
		click(modify, "ib_mod_ok");
		assertTrue(toasted("lksdk_modify_password_failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AccountStandIn.setBroken(null);
		click(modify, "ib_mod_ok");
		center = shown(uc, UCenterFragment.class);
		// The session's UserInfo now holds the new plain password.
		assertEquals("secret34", AppEnvironment.getInstance().getUserInfo().getPassword());

		click(center, "btn_bind_phone");
		Fragment bind = shown(uc, BindPhoneFragment.class);
		String phone = newPhone();
		type(bind, "ef_bind_phone", phone);
		click(bind, "bt_valicode");
		assertTrue(AppHost.runUntil(() -> AccountStandIn.smsCode(phone) != null, 5000));
		type(bind, "et_bind_check", AccountStandIn.smsCode(phone));
		click(bind, "ib_ok");
		assertTrue(AppHost.runUntil(uc::isFinishing, 5000));
		// Binding ends the screen with result code BIND_PHONE and sets the session's bind state to
		// 1.
		assertEquals(LKListener.LKBindPhoneListener.BIND_PHONE, shadowOf(uc).getResultCode());
		assertEquals(1, AppEnvironment.getInstance().getUserInfo().getBindState());
		final String[] bound = { null };
		// Once the phone is bound, LKBindPhone answers the listener at once with the user name and
		// starts no screen.
		LKPlatform.LKBindPhone(main, userName -> bound[0] = userName);
		assertEquals(name, bound[0]);
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		LKAccountActivity uc2 = open(() -> LKPlatform.LKUserCenter(main));
		click(shown(uc2, UCenterFragment.class), "btn_logout");
		// Logout asks for confirmation first; bt_ok in that dialog confirms it. The result must
		// reach main before the demo's logout log line and the logged-out state can be checked.
		ShadowDialog.getLatestDialog().findViewById(id("bt_ok")).performClick();
		assertTrue(AppHost.runUntil(uc2::isFinishing, 5000));
		deliverResult(uc2);
		assertTrue(logged("LKInitListener onLogoutFinish"));
		assertFalse(AppEnvironment.getInstance().isLogin());
	}

	@Test
	public void bindPhoneOpensTheScreenForAnUnboundAccount() throws Exception {
		String name = newName();
		register(name, true);
		logIn(name, "secret12");
		// The demo's enterGame button asks for a phone binding; for an unbound account this opens
		// BindPhoneFragment.
		LKAccountActivity account = open(() -> clickMain("enterGame"));
		Fragment bind = shown(account, BindPhoneFragment.class);
		String phone = newPhone();
		type(bind, "ef_bind_phone", phone);
		click(bind, "bt_valicode");
		assertTrue(toasted("lksdk_obtain_validcode_successed"));
		type(bind, "et_bind_check", AccountStandIn.smsCode(phone).equals("000000") ? "111111" : "000000");
		click(bind, "ib_ok");
		assertTrue(toasted("lksdk_validcode_error"));
		type(bind, "et_bind_check", AccountStandIn.smsCode(phone));
		click(bind, "ib_ok");
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		deliverResult(account);
		// The demo logs onBindPhone with the name only after main receives the result.
		assertTrue(logged("onBindPhone userName=" + name));
	}

	@Test
	public void guestLoginOffersBindingAndBindPhoneMakesTheGuestOfficial() throws Exception {
		AccountStandIn.setConfig("guest.account.enable", "true");
		// initConfig reads the server config in the background, so the test waits until
		// AppEnvironment's config reports guest support.
		AppEnvironment.initConfig(main);
		assertTrue(AppHost.runUntil(() -> AppEnvironment.getConfig().isSupportGuest(), 5000));

		// First start on a device without accounts: a guest login, its real-name form, and the offer
		// to bind; "bind now" opens the bind-account screen, whose Back goes on to the notice.
		LKAccountActivity first = openLogin();
		shown(first, NewAntiFragment.class);
		String guest = AppEnvironment.getInstance().getUserInfo().getUserName();
		// User type 0 marks the guest; an official account has type 1.
		assertEquals(0, AppEnvironment.getInstance().getUserInfo().getUserType());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof BindAccountDialog && offer.isShowing());
		offer.findViewById(id("bt_ok")).performClick();
		shown(first, BindAccountFragment.class);
		first.onBackPressed();
		assertTrue(AppHost.runUntil(first::isFinishing, 5000));
		deliverResult(first);
		assertTrue(logged("onLoginSuccess -> userId=" + AppEnvironment.getInstance().getPassportId()));

		// Next start logs the guest in again; "don't show again" and "later" go on to the notice.
		LKAccountActivity second = open(() -> clickMain("loginButton"));
		shown(second, NewAntiFragment.class);
		assertEquals(guest, AppEnvironment.getInstance().getUserInfo().getUserName());
		Dialog offer2 = ShadowDialog.getLatestDialog();
		// Each login that offers binding builds a new dialog, so offer2 is not the first offer.
		assertTrue(offer2 != offer && offer2.isShowing());
		// Ticking ib_nerver_tip before bt_cancel stores "false" under
		// com.taldatec.guest.show_dialog. The third login then offers nothing new: the latest
		// dialog is still offer2.
		offer2.findViewById(id("ib_nerver_tip")).performClick();
		offer2.findViewById(id("bt_cancel")).performClick();
		assertTrue(AppHost.runUntil(second::isFinishing, 5000));
		assertEquals("false", PreferenceHelper.getPreference(main, "com.taldatec.guest.show_dialog"));
		LKAccountActivity third = open(() -> clickMain("loginButton"));
		shown(third, NewAntiFragment.class);
		assertSame(offer2, ShadowDialog.getLatestDialog());

		// The game asks for a phone binding: a guest first becomes an official account.
		LKAccountActivity account = open(() -> clickMain("enterGame"));
		Fragment bind = shown(account, BindAccountFragment.class);
		// taken is registered first so that the name is refused as existing. The mismatched
		// passwords are tried before that and caught first.
		String taken = newName();
		register(taken, true);
		frame(bind, "edit_input_user_name").setText(taken);
		frame(bind, "edit_input_pwd").setText("secret56");
		frame(bind, "edit_reinput_new_pwd").setText("secret57");
		click(bind, "ib_ok");
		assertTrue(toasted("lksdk_pwd_diff_please_again"));
		frame(bind, "edit_reinput_new_pwd").setText("secret56");
		click(bind, "ib_ok");
		assertTrue(toasted("lksdk_account_already_exist"));
		String name = newName();
		frame(bind, "edit_input_user_name").setText(name);
		click(bind, "ib_ok");
		shown(account, BindPhoneFragment.class);
		assertEquals(name, AppEnvironment.getInstance().getUserInfo().getUserName());
		// The bound account holds the new name with type 1, and a type "1" login with secret56
		// succeeds.
		assertEquals(1, AppEnvironment.getInstance().getUserInfo().getUserType());
		assertTrue(LKAccountManager.getInstance().userLogin(main, name, "secret56", "1").contains("\"1\""));
	}

	@Test
	public void realNameFormAfterLoginAndFromUserCenter() throws Exception {
		// After login, an account without real-name info gets the form (a failed check says so);
		// Back does not leave it.
		String name = newName();
		register(name, false);
		LKAccountActivity account = openLogin();
		Fragment login = shown(account, UserLoginFrgament.class);
		type(login, "edt_login_uid", name);
		type(login, "edt_login_pwd", "secret12");
		// The real-name check fails, so the login itself reports lksdk_login_failed.
		AccountStandIn.setBroken("checkUserIsModifyIDINFOS");
		click(login, "btn_login");
		assertTrue(toasted("lksdk_login_failed"));
		AccountStandIn.setBroken(null);
		click(login, "btn_login");
		Fragment form = shown(account, NewAntiFragment.class);
		// Back is ignored on this form; the activity stays open.
		account.onBackPressed();
		assertFalse(account.isFinishing());
		frame(form, "ef_anit_name").setText("张三");
		frame(form, "ef_anit_idcard").setText("12345");
		click(form, "ib_anit_ok");
		assertTrue(toasted("lksdk_please_input_valid_idcard"));
		frame(form, "ef_anit_idcard").setText(ID_CARD);
		click(form, "ib_anit_ok");
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		assertTrue(LKAccountManager.getInstance().isModifyIDInfos(name).contains("-1417"));

		// From the user center: refused without a bound phone, done once with its SMS code.
		// Without "certificaty.imposed" the form can be left for later, which goes on to the notice.
		String other = newName();
		register(other, false);
		LKAccountActivity second = submitLogin(other, "secret12");
		// btn_close leaves the form for later; the form can be left because certificaty.imposed is
		// off.
		click(shown(second, NewAntiFragment.class), "btn_close");
		assertTrue(AppHost.runUntil(second::isFinishing, 5000));
		deliverResult(second);
		LKAccountActivity uc = open(() -> LKPlatform.LKUserCenter(main));
		Fragment center = shown(uc, UCenterFragment.class);
		click(center, "btn_bind_anit_addiction");
		// Without a bound phone, the user center refuses the real-name screen.
		assertTrue(toasted("lksdk_not_bind_phone_cannot_anit"));
		bindPhone(other, "secret12", newPhone());
		click(center, "btn_bind_anit_addiction");
		Fragment anti = shown(uc, AntiFragment.class);
		frame(anti, "ef_anit_name").setText("李四");
		frame(anti, "ef_anit_idcard").setText(ID_CARD);
		click(anti, "ib_anit_ok");
		// Submitting without a code gives the please-input toast. After a wrong code and then the
		// right one, the user center returns with lksdk_anit_success.
		assertTrue(toasted("lksdk_please_input_validcode"));
		click(anti, "bt_valicode");
		assertTrue(toasted("lksdk_obtain_validcode_successed"));
		frame(anti, "ef_anit_code").setText(AccountStandIn.smsCode(other).equals("000000") ? "111111" : "000000");
		click(anti, "ib_anit_ok");
		assertTrue(toasted("lksdk_validcode_error"));
		frame(anti, "ef_anit_code").setText(AccountStandIn.smsCode(other));
		click(anti, "ib_anit_ok");
		center = shown(uc, UCenterFragment.class);
		assertTrue(toasted("lksdk_anit_success"));
		click(center, "btn_bind_anit_addiction");
		// A second attempt is refused with a toast matched only by the prefix of its text, since
		// no string resource name is used here.
		assertTrue(AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您已认证过"), 5000));
	}

	@Test
	public void noticeAfterLoginAndForumLoadTheirUrls() throws Exception {
		// Before login, LKForum only toasts.
		LKPlatform.LKForum();
		assertTrue(toasted("lksdk_please_login_after_operate"));
		enableNotice();

		String name = newName();
		register(name, true);
		LKAccountActivity account = submitLogin(name, "secret12");
		Fragment notice = shown(account, NoticeFragment.class);
		WebView page = (WebView) notice.getView().findViewById(id("webview"));
		assertEquals("http://notice.sdk.example/getnotice?id=30", shadowOf(page).getLastLoadedUrl());
		click(notice, "btn_close");
		// Closing the notice finishes the login activity at once, without any waiting.
		assertTrue(account.isFinishing());
		deliverResult(account);

		LKAccountActivity forum = open(LKPlatform::LKForum);
		Fragment fragment = shown(forum, ForumFragment.class);
		WebView forumPage = (WebView) fragment.getView().findViewWithTag("lksdk_webview_content");
		assertEquals("http://bbs.example", shadowOf(forumPage).getLastLoadedUrl());
		// Back goes back within the forum's pages first, then closes it.
		shadowOf(forumPage).pushEntryToHistory("http://bbs.example/topic");
		shadowOf(forumPage).setCanGoBack(true);
		forum.onBackPressed();
		// One goBack call shows that Back went to the WebView rather than to the activity.
		assertEquals(1, shadowOf(forumPage).getGoBackInvocations());
		assertFalse(forum.isFinishing());
		shadowOf(forumPage).setCanGoBack(false);
		forum.onBackPressed();
		assertTrue(forum.isFinishing());
	}

	@Test
	public void floatingBarAfterLoginHidesOnPauseAndLogoutAndOpensItsScreens() throws Exception {
		LKPlatform.mIsFirstInitFloatBtn = false; // a new process
		String name = newName();
		register(name, true);
		logIn(name, "secret12");
		// A login is enough to make the floating bar show.
		assertTrue(LKPlatform.isShowing());

		mainController.pause();
		assertFalse(LKPlatform.isShowing());
		mainController.resume();
		// The bar returns only some time after resume; three seconds of main-looper time are run
		// to cover that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(LKPlatform.isShowing());

		// Bar button ids 2 and 1 open the user center and the forum; each started intent's action
		// extra names the fragment's simple class name.
		barButton(2).performClick();
		assertEquals(UCenterFragment.class.getSimpleName(), shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("action"));
		barButton(1).performClick();
		assertEquals(ForumFragment.class.getSimpleName(), shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("action"));

		clickMain("logoutButton");
		// Logout removes the bar once the main looper has run its pending work.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LKPlatform.isShowing());
	}

	@Test
	public void registrationFailuresAreToldAndCloseTheProgress() throws Exception {
		LKAccountActivity account = openLogin();
		click(shown(account, UserLoginFrgament.class), "btn_register");
		Fragment reg = shown(account, RegisterFragment.class);
		// customRegist switches to name-and-password registration; phoneRegist later switches to
		// phone registration.
		click(reg, "customRegist");
		type(reg, "edt_custom_regist_uid", newName());
		type(reg, "edt_custom_regist_pwd", "secret12");
		AccountStandIn.setBroken("userRegister");
		click(reg, "btn_Regist");
		assertTrue(toasted("lksdk_account_register_failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Registered, but the login after it fails.
		AccountStandIn.setBroken("userLogin");
		// Registration succeeds here but the login after it fails, and that failure must also
		// close the progress dialog.
		click(reg, "btn_Regist");
		assertTrue(toasted("lksdk_login_failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(reg, "phoneRegist");
		type(reg, "edt_phone_regist_uid", newPhone());
		type(reg, "edt_phone_regist_pwd", "secret12");
		type(reg, "edt_phone_regist_code", "123456");
		AccountStandIn.setBroken("userRegForPhone");
		click(reg, "btn_Regist");
		assertTrue(toasted("lksdk_account_register_failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void screensComeBackWhenTheSystemRecreatesTheActivity() throws Exception {
		enableNotice();
		String name = newName();
		register(name, true);
		LKAccountActivity account = submitLogin(name, "secret12");
		// NoticeFragment survives recreation. ClauseFragment and ModifyPwdFragment do not:
		// recreation brings back UserLoginFrgament and UCenterFragment instead.
		shown(account, NoticeFragment.class);
		shown(recreate(account), NoticeFragment.class);

		account = openLogin();
		click(shown(account, UserLoginFrgament.class), "btn_register");
		click(shown(account, RegisterFragment.class), "tv_reg_clause");
		shown(account, ClauseFragment.class);
		shown(recreate(account), UserLoginFrgament.class);

		LKAccountActivity uc = open(() -> LKPlatform.LKUserCenter(main));
		click(shown(uc, UCenterFragment.class), "btn_bind_reset_pwd");
		shown(uc, ModifyPwdFragment.class);
		shown(recreate(uc), UCenterFragment.class);
	}

	@Test
	public void backClosesAScreenOpenedForAnUnknownAction() {
		// An action that names no screen must still build the activity, and Back must finish it.
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class,
				new Intent(main, LKAccountActivity.class).putExtra("action", "NoSuchScreen")).setup();
		controllers.add(controller);
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void remainTimeAdultAndForbiddenTimeAfterLogin() throws Exception {
		String adult = newName();
		register(adult, true);
		logIn(adult, "secret12");
		// A verified account gives getAdult "1", getForbiddenTime "0", and a remaining-time
		// callback of code 1 with time -1.
		assertEquals("1", LKPlatform.getAdult());
		assertEquals("0", LKPlatform.getForbiddenTime());
		final String[] remain = { null };
		LKPlatform.getRemainTime("0", (code, time) -> remain[0] = code + ":" + time);
		assertEquals("1:-1", remain[0]);

		String minor = newName();
		register(minor, false);
		LKAccountActivity account = submitLogin(minor, "secret12");
		shown(account, NewAntiFragment.class);
		assertEquals("0", LKPlatform.getAdult());
		LKPlatform.getRemainTime("0", (code, time) -> remain[0] = code + ":" + time);
		// An unverified account gives getAdult "0" and remaining time 90 with code 1, checked
		// while its real-name form is still shown.
		assertEquals("1:90", remain[0]);
	}

	/** Registers an official account with password secret12; verified means with real-name info. */
	private void register(String name, boolean verified) throws Exception {
		// The unused fields are empty strings, and an unverified account also gets empty real-name
		// fields. The answer must contain a quoted 1, and the whole answer is the assertion
		// message when it does not.
		String answer = LKAccountManager.getInstance().userRegister(main, name, "secret12", "",
				verified ? "Zhang San" : "", verified ? ID_CARD : "", "");
		assertTrue(answer, answer.contains("\"1\""));
	}

	private void bindPhone(String name, String password, String phone) throws Exception {
		// The SMS code is requested first, then read from AccountStandIn and sent back with the
		// binding call.
		LKAccountManager.getInstance().bindUserSendMessage(main, name, password, phone);
		String answer = LKAccountManager.getInstance().bindPhoneForUser(main, name, password, phone, AccountStandIn.smsCode(phone));
		assertTrue(answer, answer.contains("\"1\""));
	}

	/** Logs a verified account in from the demo's login button and hands the result to the demo. */
	private void logIn(String name, String password) throws Exception {
		LKAccountActivity account = submitLogin(name, password);
		// Waits for the login screen to finish and hands its result to main, after which the
		// session must be logged in.
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		deliverResult(account);
		assertTrue(AppEnvironment.getInstance().isLogin());
	}

	/** Opens the login screen and logs in there; the screen stays open for what follows. */
	private LKAccountActivity submitLogin(String name, String password) throws Exception {
		LKAccountActivity account = openLogin();
		Fragment login = shown(account, UserLoginFrgament.class);
		type(login, "edt_login_uid", name);
		type(login, "edt_login_pwd", password);
		click(login, "btn_login");
		return account;
	}

	/** Turns the server's notice on and waits until the SDK has read it. */
	private void enableNotice() throws Exception {
		AccountStandIn.setConfig("notice.view.enable", "true");
		AppEnvironment.initConfig(main);
		assertTrue(AppHost.runUntil(() -> AppEnvironment.getConfig().isShowNoticeDialog(), 5000));
	}

	/** The login screen: no auto-login with the last account. */
	private LKAccountActivity openLogin() {
		PreferenceHelper.setPreference(main, "autoLogin", "false");
		return open(() -> clickMain("loginButton"));
	}

	/**
	 * Runs what the game does, then opens the account activity it started (as the system would, which
	 * has destroyed the finished ones by then).
	 */
	private LKAccountActivity open(Runnable call) {
		// Iterates over a copy because finished controllers are removed inside the loop; the main
		// controller is never removed.
		for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(controllers)) {
			if (controller != mainController && controller.get().isFinishing()) {
				controllers.remove(controller);
				controller.pause().stop().destroy();
			}
		}
		call.run();
		// Takes the intent that main started for a result. If the call started nothing, the intent
		// is null and the test fails here.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Recreates an opened account activity from its saved state, as the system does; returns the new one. */
	private LKAccountActivity recreate(LKAccountActivity account) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == account) {
				// recreate saves the state, destroys the activity and builds a new one. The
				// controller stays in the list and now holds the new activity.
				return (LKAccountActivity) controller.recreate().get();
			}
		}
		throw new AssertionError("not opened here");
	}

	private void clickMain(String tag) {
		// The demo's buttons are found by tag under the content view.
		main.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
	}

	private void deliverResult(LKAccountActivity account) {
		// Passes the finished activity's result code and data to main, as if returning from
		// startActivityForResult.
		shadowOf(main).receiveResult(new Intent(main, LKAccountActivity.class), shadowOf(account).getResultCode(),
				shadowOf(account).getResultIntent());
	}

	private View barButton(int id) {
		WindowManager manager = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
		// The floating bar is added through the WindowManager rather than into main's views, so
		// every window root is searched for the id.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			View button = root.findViewById(id);
			if (button != null) {
				return button;
			}
		}
		throw new AssertionError("no floating bar button " + id);
	}

	private static EditFrame frame(Fragment fragment, String tagOrId) {
		View view = fragment.getView().findViewWithTag(tagOrId);
		// Looks the name up as a tag first, then as an id through id(). The cast fails if the view
		// found is not an EditFrame.
		return (EditFrame) (view != null ? view : fragment.getView().findViewById(id(tagOrId)));
	}

	private static boolean toasted(String name) throws Exception {
		// The string is looked up by name in com.taldatec.sdk's resources. The latest toast is
		// then polled until it matches or the 5000 limit passes.
		String expected = RuntimeEnvironment.getApplication().getString(
				RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.taldatec.sdk"));
		return AppHost.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

}
