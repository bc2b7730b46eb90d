/*
 * Robolectric tests that call UnityPluginInterface as the Unity game does, with a resumed
 * OKUnityPlayerNativeActivity for each test. Results are judged by the messages recorded in
 * UnityPlayer.sent, each a game object, a method and a JSON text. The main test is one ordered
 * flow (init, login, role events, pay, user center, forum, phone binding, exit, logout, exit),
 * because later steps need the earlier login. Shared statics such as that list, PayTask.testPaid
 * and AppEnvironment's login state are reset in setUp and tearDown.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.taldatec.host.Screens.*;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.common.AppEnvironment;
import com.taldatec.host.AppHost;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.standin.AccountStandIn;
import com.taltevel.helper.base.UnitySendMessage.State;
import com.taltevel.helper.expand.hook.LoginHook;
import com.taltevel.helper.expand.hook.PayHook;
import com.taltevel.helper.utils.User;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The Unity bridge: UnityPluginInterface created by the game while its Unity activity runs. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	/**
	 * JUnit gives each test a new directory and deletes it afterwards, so zip and copy output
	 * never outlives the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<OKUnityPlayerNativeActivity> controller;
	private OKUnityPlayerNativeActivity game;
	private UnityPluginInterface bridge;

	@Before
	public void setUp() throws Exception {
		ShadowLog.clear();
		AppHost.prepare(RuntimeEnvironment.getApplication());
		// The list is static: without clearing it, last() could find an earlier test's message
		// when this test sent none, and the check would pass wrongly.
		UnityPlayer.sent.clear();
		controller = Robolectric.buildActivity(OKUnityPlayerNativeActivity.class).setup();
		game = controller.get();
		bridge = new UnityPluginInterface();
	}

	@After
	public void tearDown() {
		// Destroys this test's activity, then resets the statics that the pay and login steps
		// change, since they outlive the activity.
		controller.pause().stop().destroy();
		PayTask.testPaid = false;
		AppEnvironment.getInstance().setLogin(false);
		AppEnvironment.getInstance().setUserInfo(null);
	}

	/** The last message sent to gameObj.method, as JSON (the message must be one). */
	private static JSONObject last(String gameObj, String method) throws Exception {
		// Every entry is scanned and found is overwritten on each match, so the latest one wins.
		// After two onExitFinish messages with codes 2 then 1, this returns the one with code 1.
		String found = null;
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[0].equals(gameObj) && m[1].equals(method)) {
					found = m[2];
				}
			}
		}
		// fail throws, so a JSONObject is only built from a found message; a found message that is
		// not JSON makes the constructor throw JSONException.
		if (found == null) {
			fail("nothing sent to " + gameObj + "." + method);
		}
		return new JSONObject(found);
	}

	@Test
	public void unityCallsReachTheSdkAndTheAnswersReachTheGameObject() throws Exception {
		bridge.TALTEVELInit("Sdk", "");
		// Compared as whole text, so key order and every field matter; code 1 marks success, here
		// as in the later finish messages.
		assertEquals("{\"versionCode\":302040,\"isMusic\":true,\"hasLogoutUI\":false,\"hasExitUI\":true,\"hasUserCenter\":false,\"hasBBS\":false,\"code\":1}",
				last("Sdk", "onInitFinish").toString());

		String name = PluginHost.newAccount(game, true);
		// A one-element array, because a lambda may only capture effectively final locals but may
		// change an array's element.
		final String[] before = { null };
		LoginHook.LoginBeforeHook hook = params -> before[0] = params.toString();
		// PluginInterface is a singleton, so the hook is removed right after the login call to
		// keep it out of later tests. Meanwhile it records the parsed params, here loginType QQ.
		PluginInterface.getInstance().addLoginBefore(hook);
		bridge.TALTEVELLogin("Login", "{\"loginType\":\"QQ\"}");
		PluginInterface.getInstance().removeLoginBefore(hook);
		assertEquals("LoginParams [loginType=QQ]", before[0]);
		PluginHost.logInOnScreen(game, name);
		JSONObject login = last("Login", "onLoginFinish");
		assertEquals(1, login.getInt("code"));
		assertEquals(name, login.getString("userId"));
		assertEquals(name, login.getString("channelUserId"));
		assertEquals(name, login.getString("nickname"));
		assertEquals(AppEnvironment.getInstance().getToken(), login.getString("token"));
		assertEquals(0, login.getInt("userType"));

		// createRoleTime 12a is no number and the log shows createRoleTime=0, so an unparseable
		// value becomes 0; userId and channelUserId are blank because the JSON gave none.
		bridge.TALTEVELCreateRole("{\"serverId\":\"100\",\"roleId\":\"7\",\"roleName\":\"hero\",\"createRoleTime\":\"12a\"}");
		assertTrue(PluginHost.logged("TALTEVELCreateRole CreateRoleParams [userId=, channelUserId=, serverId=100, serverName=, roleId=7, roleName=hero, createRoleTime=0"));
		bridge.TALTEVELEnterGame("{\"serverId\":\"100\",\"roleId\":\"7\"}");
		assertEquals("100", User.serverId);
		bridge.TALTEVELUpdateLevel("{\"roleId\":\"7\",\"roleLevel\":\"2\",\"vipLevel\":\"1\"}");
		assertTrue(PluginHost.logged("TALTEVELUpdateLevel RoleUpdateParams [roleId=7, roleName=, roleLevel=2, vipLevel=1"));

		// With testPaid set, PayTask.pay() answers resultStatus 9000 (paid); tearDown clears it
		// again.
		PayTask.testPaid = true;
		bridge.TALTEVELPay("Pay", "6", "attach-1", "gold", "p1", "{\"productDesc\":\"d\",\"goodsNum\":\"3\"}");
		// Runs the work the pay call queued on the main looper, so the pay activity start is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		// The start just read is also kept in the for-result list. Draining that list lets the
		// later user-center and forum checks read their own starts.
		while (shadowOf(game).getNextStartedActivityForResult() != null) {
			// the same start, kept in this list too
		}
		// Robolectric only records the start; the test builds TaldaTecPayActivity from that intent
		// to act as the pay screen.
		ActivityController<TaldaTecPayActivity> pay = Robolectric.buildActivity(TaldaTecPayActivity.class, started).setup();
		pay.get().getWindow().getDecorView().findViewWithTag("lksdk_pay_btn_confirm").performClick();
		// runUntil waits, up to the given limit, until a showing dialog holds the result confirm
		// button.
		assertTrue(AppHost.runUntil(UnityBridgeTest::payResultShown, 10000));
		confirmPayResult();
		pay.pause().stop().destroy();
		// orderId is empty; amount, attach, productName and productId echo the pay arguments 6,
		// attach-1, gold and p1.
		assertEquals("{\"amount\":\"6\",\"productId\":\"p1\",\"orderId\":\"\",\"productName\":\"gold\",\"attach\":\"attach-1\",\"code\":1}",
				last("Pay", "onPayFinish").toString());

		// Each call starts an activity for result whose action extra names the fragment to show.
		bridge.TALTEVELUserCenter("");
		assertEquals("UCenterFragment", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("action"));
		bridge.TALTEVELEnterBBS("");
		assertEquals("ForumFragment", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("action"));

		bindPhone(name);

		bridge.TALTEVELExit("Exit");
		// Cancel on the exit dialog answers code 2, and the flow goes on to logout and a second
		// exit.
		ShadowDialog.getLatestDialog().findViewById(id("bt_cancel")).performClick();
		assertEquals(2, last("Exit", "onExitFinish").getInt("code"));
		bridge.TALTEVELLogout("Logout", "");
		assertEquals("{\"reason\":\"Logout success.\",\"code\":1}", last("Logout", "onLogoutFinish").toString());
		bridge.TALTEVELExit("Exit");
		ShadowDialog.getLatestDialog().findViewById(id("bt_ok")).performClick();
		assertEquals("{\"reason\":\"Exit success.\",\"code\":1}", last("Exit", "onExitFinish").toString());
	}

	/** LKSDKInterface.UnityLKBindPhone: the bind screen, its SMS code, and onBindPhoneFinish. */
	private void bindPhone(String name) throws Exception {
		new LKSDKInterface().UnityLKBindPhone("Bind");
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("BindPhoneFragment", intent.getStringExtra("action"));
		ActivityController<LKAccountActivity> controller = Robolectric.buildActivity(LKAccountActivity.class, intent).setup();
		LKAccountActivity account = controller.get();
		// Waits until the fragment tagged TAG_FRAGMENT exists and its view holds the phone field,
		// since the views below are looked up in it.
		assertTrue(AppHost.runUntil(() -> {
			Fragment f = account.manager.findFragmentByTag("TAG_FRAGMENT");
			return f != null && f.getView() != null && f.getView().findViewWithTag("ef_bind_phone") != null;
		}, 5000));
		Fragment bind = account.manager.findFragmentByTag("TAG_FRAGMENT");
		// 139 plus eight zero-padded digits is always eleven digits starting with 1, as
		// AccountStandIn's phone check requires; e.g. nextInt 42 gives 13900000042.
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		((EditText) bind.getView().findViewWithTag("ef_bind_phone")).setText(phone);
		// Asks for the SMS code; AccountStandIn records it under the phone number, which is where
		// smsCode reads it.
		bind.getView().findViewWithTag("bt_valicode").performClick();
		assertTrue(AppHost.runUntil(() -> AccountStandIn.smsCode(phone) != null, 5000));
		((EditText) bind.getView().findViewWithTag("et_bind_check")).setText(AccountStandIn.smsCode(phone));
		bind.getView().findViewWithTag("ib_ok").performClick();
		assertTrue(AppHost.runUntil(account::isFinishing, 5000));
		// Robolectric does not return a finished activity's result by itself. receiveResult hands
		// the account activity's result code and intent to the game as the answer to this request.
		shadowOf(game).receiveResult(intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		controller.pause().stop().destroy();
		assertEquals("{\"code\":1,\"userName\":\"" + name + "\"}", last("Bind", "onBindPhoneFinish").toString());
	}

	@Test
	public void eachFinishSendsItsCodeForEachState() throws Exception {
		// FAILED adds code -1 to the given JSON and keeps its reason.
		bridge.onInitFinish(State.FAILED, "G", "{\"reason\":\"no\"}");
		assertEquals("{\"reason\":\"no\",\"code\":-1}", last("G", "onInitFinish").toString());
		bridge.onPayFinish(State.CANCEL, "G", "{\"reason\":\"Pay cancel.\",\"code\":9}");
		assertEquals("{\"reason\":\"Pay cancel.\",\"code\":2}", last("G", "onPayFinish").toString());
		// For exit a null message still sends the bare code, unlike login below, where null sends
		// nothing.
		bridge.onExitFinish(State.SUCCESS, "G", null);
		assertEquals("{\"code\":1}", last("G", "onExitFinish").toString());
		bridge.onLogoutFinish(State.FAILED, "G", "");
		assertEquals("{\"code\":-1}", last("G", "onLogoutFinish").toString());
		// Login and switch-account: a FAILED keeps the code the caller chose (or an Integer code).
		bridge.onLoginFinish(State.FAILED, "G", 1002);
		assertEquals("{\"code\":1002}", last("G", "onLoginFinish").toString());
		bridge.onSwitchAccountFinish(State.FAILED, "G", "{\"reason\":\"x\"}");
		assertEquals("{\"reason\":\"x\",\"code\":-1}", last("G", "onSwitchAccountFinish").toString());
		bridge.onLoginFinish(State.SUCCESS, "G", "{\"code\":7}");
		assertEquals("{\"code\":1}", last("G", "onLoginFinish").toString());
		// A message that is neither JSON text nor an Integer sends nothing.
		int before = UnityPlayer.sent.size();
		bridge.onLoginFinish(State.SUCCESS, "G", null);
		bridge.onPayFinish(State.SUCCESS, "G", "not json");
		// Sizes are compared because last() would still find the earlier onLoginFinish and
		// onPayFinish entries.
		assertEquals(before, UnityPlayer.sent.size());
	}

	@Test
	public void hooksAreAddedOnceRunInOrderAndLeaveWhenRemoved() throws Exception {
		final StringBuilder heard = new StringBuilder();
		PayHook.PayFailedHook first = msg -> heard.append("first:" + msg + " ");
		PayHook.PayFailedHook second = msg -> heard.append("second:" + msg + " ");
		PluginInterface plugin = PluginInterface.getInstance();
		plugin.addPayFailed(first);
		plugin.addPayFailed(second);
		// Adding the same hook a second time is ignored; the list keeps one copy, in the order of
		// first addition.
		plugin.addPayFailed(first);
		plugin.notifyPayFailed("a");
		plugin.removePayFailed(first);
		plugin.notifyPayFailed("b");
		plugin.removePayFailed(second);
		plugin.notifyPayFailed("c");
		// a reaches first and second once each, b reaches only second after first is removed, and
		// c reaches no hook.
		assertEquals("first:a second:a second:b ", heard.toString());
	}

	@Test
	public void enterGameParsesItsNumbersAndKeepsTheServer() throws Exception {
		bridge.TALTEVELInit("Sdk", "");
		bridge.TALTEVELEnterGame("{\"userId\":\"u\",\"userName\":\"n\",\"serverId\":\"8\",\"serverName\":\"s\",\"roleId\":\"r\",\"roleName\":\"rn\","
				+ "\"roleLevel\":\"3000000000\",\"createRoleTime\":\"12\",\"vipLevel\":\"x\",\"roleUnion\":\"un\",\"roleBalance\":\"5\","
				+ "\"roleCareer\":\"c\",\"roleFaction\":\"f\"}");
		// roleLevel 3000000000 is beyond the int range and vipLevel x is no number, so both log as
		// 0, while createRoleTime 12 and roleBalance 5 are kept.
		assertTrue(PluginHost.logged("TALTEVELEnterGame EnterGameParams [userId=u, userName=n, serverId=8, serverName=s, roleId=r, roleName=rn, "
				+ "roleLevel=0, createRoleTime=12, vipLevel=0, roleUnion=un, roleBalance=5, roleCareer=c, roleGender=f]"));
		assertEquals("8", User.serverId);
		// Not JSON: nothing reaches the plug-in.
		bridge.TALTEVELEnterGame("serverId=9");
		assertEquals("8", User.serverId);
	}

	@Test
	public void unzipAndCopyWorkOnFilesOfTheRun() throws Exception {
		File zip = folder.newFile("pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("data/a.txt"));
			out.write("inside".getBytes("UTF-8"));
			// dest is folder/out, so this entry name would resolve to folder/escape.txt, which the
			// check below expects not to exist.
			out.putNextEntry(new ZipEntry("../escape.txt"));
			out.write("outside".getBytes("UTF-8"));
		}
		File dest = new File(folder.getRoot(), "out");
		bridge.TALTEVELUnZipFile(zip.getPath(), dest.getPath());
		assertEquals("inside", new String(Files.readAllBytes(new File(dest, "data/a.txt").toPath()), "UTF-8"));
		assertTrue(!new File(folder.getRoot(), "escape.txt").exists());
		// fail throws AssertionError, an Error, so the catch of Exception below does not swallow
		// it when no exception comes.
		try {
			bridge.TALTEVELUnZipFile(new File(folder.getRoot(), "none.zip").getPath(), dest.getPath());
			fail("a missing zip is reported");
		} catch (Exception expected) {
		}

		byte[] data = new byte[2500];
		new Random(1).nextBytes(data);
		File source = folder.newFile("big.bin");
		Files.write(source.toPath(), data);
		File copy = new File(folder.getRoot(), "copy.bin");
		bridge.copyFile(source.getPath(), copy.getPath());
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(copy.toPath())));
		// A missing source copies nothing and throws nothing.
		bridge.copyFile(new File(folder.getRoot(), "none").getPath(), new File(folder.getRoot(), "none2").getPath());
		assertTrue(!new File(folder.getRoot(), "none2").exists());

		// An asset folder (here the system's own "images") is copied file by file.
		File images = new File(folder.getRoot(), "images");
		bridge.TALTEVELCopy("images", images.getPath());
		byte[] font = game.getAssets().open("images/clock_font.png").readAllBytes();
		// The copy is checked by one file's bytes and by equal file counts, so a skipped or extra
		// file fails.
		assertTrue(java.util.Arrays.equals(font, Files.readAllBytes(new File(images, "clock_font.png").toPath())));
		assertEquals(game.getAssets().list("images").length, images.list().length);
	}

	private static boolean payResultShown() {
		return resultButton() != null;
	}

	private static void confirmPayResult() {
		resultButton().performClick();
	}

	private static android.view.View resultButton() {
		// Only dialogs still showing count, as ShadowDialog.getShownDialogs also keeps ones
		// already dismissed.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				android.view.View button = dialog.getWindow().getDecorView().findViewWithTag("lksdk_pay_result_confirm_button");
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
