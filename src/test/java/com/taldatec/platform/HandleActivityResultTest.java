/*
 * Checks LKPlatform.handleActivityResult, the static dispatcher that turns account-screen result
 * codes into calls on the game's LKLoginListener. setUp installs a listener that records each call
 * as text in heard, and seeds the AppEnvironment singleton with the game id, user, passport id and
 * token that a success copies into TradeInfo's static fields. tearDown clears the listener and the
 * session, so that the singleton state does not reach the next test.
 */
package com.taldatec.platform;

import static org.junit.Assert.assertEquals;

import com.taldatec.account.db.UserInfo;
import com.taldatec.common.AppEnvironment;
import com.taldatec.pay.bean.TradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How LKPlatform turns the account screens' result codes into the game's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class HandleActivityResultTest {
	/**
	 * Each callback appends one entry, so the list's toString shows both the order and the number
	 * of calls.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		LKPlatform.loginListener = new LKListener.LKLoginListener() {
			@Override
			public void onLoginSuccess(String userName, String userId, String token) {
				heard.add("success " + userName + " " + userId + " " + token);
			}

			@Override
			public void onLoginFailed(String message) {
				heard.add("failed");
			}

			@Override
			public void onLoginCancel() {
				heard.add("cancel");
			}
		};
		AppEnvironment.getInstance().setGameId("30");
		AppEnvironment.getInstance().setUserInfo(new UserInfo("player_a", "secret12", 1, 2, 0));
		AppEnvironment.getInstance().setPassportId("10001");
		AppEnvironment.getInstance().setToken("tok");
	}

	@After
	public void tearDown() {
		LKPlatform.loginListener = null;
		AppEnvironment.getInstance().setUserInfo(null);
		AppEnvironment.getInstance().setLogin(false);
	}

	@Test
	public void loginSuccessReportsTheSessionAndFillsTradeInfo() {
		// Request code 1 with LOGIN_SUCCESS reports the session and marks the user logged in.
		LKPlatform.handleActivityResult(1, LKListener.LKLoginListener.LOGIN_SUCCESS, null);
		assertEquals("[success player_a 10001 tok]", heard.toString());
		assertEquals("player_a", TradeInfo.mUserName);
		assertEquals("10001", TradeInfo.mUserId);
		assertEquals("30", TradeInfo.mGameId);
		assertEquals(true, AppEnvironment.getInstance().isLogin());

		// A switch to another account in the account screens: later payments carry its passport id.
		AppEnvironment.getInstance().setUserInfo(new UserInfo("player_b", "secret34", 1, 2, 0));
		AppEnvironment.getInstance().setPassportId("10002");
		// SWITCH_ACCOUNT on the same request code refreshes TradeInfo from the session as it
		// stands now.
		LKPlatform.handleActivityResult(1, LKListener.LKInitListener.SWITCH_ACCOUNT, null);
		assertEquals("player_b", TradeInfo.mUserName);
		assertEquals("10002", TradeInfo.mUserId);
	}

	@Test
	public void otherCodesAndRequestsGoElsewhere() {
		LKPlatform.handleActivityResult(1, LKListener.LKLoginListener.LOGIN_FAILED, null);
		// Request code 2 is not the login request, so it is ignored even with a success code.
		LKPlatform.handleActivityResult(2, LKListener.LKLoginListener.LOGIN_SUCCESS, null);
		LKPlatform.handleActivityResult(1, 0, null);
		assertEquals("[failed]", heard.toString());
		// Neither the failure nor the ignored codes set the login flag.
		assertEquals(false, AppEnvironment.getInstance().isLogin());
	}
}
