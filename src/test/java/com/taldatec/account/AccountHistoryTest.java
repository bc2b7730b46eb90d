/*
 * Robolectric tests of the local account database. Each save puts a UserInfo into AppEnvironment's
 * session and calls Utils.saveAccount, and a new DBManager then reads the rows back. tearDown
 * clears the session user so no test sees another's.
 */
package com.taldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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
		// Arguments run name, password, type, bindState, time. Type 1 accounts reach the login
		// history; type 0 (guests) do not.
		AppEnvironment.getInstance().setUserInfo(new UserInfo(name, password, type, bindState, time));
		Utils.saveAccount(context);
	}

	@Test
	public void saveAccountKeepsOneRowPerNameWithBase64Password() {
		save("player_a", "secret12", 1, 2, 1000);
		save("player_b", "secret34", 1, 2, 2000);
		// Saving player_a again replaces its row instead of adding one, so two names give two
		// rows. Time 3000 makes player_a the latest login, with bind state 1.
		save("player_a", "newpass1", 1, 1, 3000);

		DBManager db = new DBManager(context);
		assertEquals(2, db.queryAllLKUserHistory().size());
		UserInfo last = db.queryLastTimeLKUser();
		assertEquals("player_a", last.getUserName());
		// The stored password is the Base64 of the plain text, so decoding it gives back newpass1.
		assertEquals("newpass1", new String(Base64.decode(last.getPassword(), Base64.DEFAULT)));
		assertEquals(1, db.queryBindStateByUserName("player_a"));
		// The session keeps the plain password.
		assertEquals("newpass1", AppEnvironment.getInstance().getUserInfo().getPassword());
	}

	@Test
	public void anOlderDatabaseIsUpgradedWithItsAccounts() {
		// Builds a version-4 database by hand with the older accounts table. Opening it through
		// DBManager must keep player_old as the last login and also give working addAnitUser and
		// queryAnitUserByName.
		SQLiteDatabase old = context.openOrCreateDatabase("lk_userinfor.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "account TEXT NOT NULL, password TEXT, type INTEGER, lastLoginTime long, bindPhone INTEGER)");
		old.execSQL("INSERT INTO accounts VALUES(null, ?, ?, 1, 100, 2)", new Object[] { "player_old",
				Base64.encodeToString("secret12".getBytes(), Base64.DEFAULT) });
		old.setVersion(4);
		old.close();

		DBManager db = new DBManager(context);
		assertEquals("player_old", db.queryLastTimeLKUser().getUserName());
		db.addAnitUser(new UserInfo("player_old", "", 1));
		assertEquals("player_old", db.queryAnitUserByName("player_old").getUserName());
	}

	@Test
	public void guestsStayOutOfTheLoginHistory() {
		save("guest1", "g", 0, 0, 5000);
		DBManager db = new DBManager(context);
		assertEquals(0, db.queryAllLKUserHistory().size());
		assertNull(db.queryLastTimeLKUser());
		// queryLastTimeUser includes guests, while queryLastTimeLKUser returns null when only a
		// guest was saved.
		assertEquals("guest1", db.queryLastTimeUser().getUserName());
	}
}
