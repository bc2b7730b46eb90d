package com.taldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local account history: what login saves and what the login screen reads back. */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppEnvironment.getInstance().setUserInfo(null);
	}

	private void save(String name, String password, int type, int bindState, long time) {
		AppEnvironment.getInstance().setUserInfo(new UserInfo(name, password, type, bindState, time));
		Utils.saveAccount(context);
	}

	@Test
	public void saveAccountKeepsOneRowPerNameWithBase64Password() {
		save("player_a", "secret12", 1, 2, 1000);
		save("player_b", "secret34", 1, 2, 2000);
		save("player_a", "newpass1", 1, 1, 3000);

		DBManager db = new DBManager(context);
		assertEquals(2, db.queryAllLKUserHistory().size());
		UserInfo last = db.queryLastTimeLKUser();
		assertEquals("player_a", last.getUserName());
		assertEquals("newpass1", new String(Base64.decode(last.getPassword(), Base64.DEFAULT)));
		assertEquals(1, db.queryBindStateByUserName("player_a"));
		// The session keeps the plain password.
		assertEquals("newpass1", AppEnvironment.getInstance().getUserInfo().getPassword());
	}

	@Test
	public void guestsStayOutOfTheLoginHistory() {
		save("guest1", "g", 0, 0, 5000);
		DBManager db = new DBManager(context);
		assertEquals(0, db.queryAllLKUserHistory().size());
		assertNull(db.queryLastTimeLKUser());
		assertEquals("guest1", db.queryLastTimeUser().getUserName());
	}
}
