/*
 * Stores and reads saved login accounts in the accounts table, mapping each row to a UserInfo by
 * column name, and records names in user_anit. Every method gets a connection from DBHelper and
 * stores it in the shared db field, which closeDB later closes. Type 1 is queried as LK accounts
 * and type 0 as trial accounts. Most readers order by lastLoginTime descending, so the first row
 * is the latest login. The list form of add uses isExist to choose between update and insert,
 * while the single form always inserts.
 */
package com.taldatec.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();

	/**
	 * Holds the last connection handed out by the helper; every method overwrites it, and closeDB
	 * and deleteByUserName close it.
	 */
	private SQLiteDatabase db;
	private DBHelper mOpenHelper;

	public DBManager(Context context) {
		mOpenHelper = new DBHelper(context);
	}

	// 添加用户记录
	public void add(List<UserInfo> userHistorys) {
		db = mOpenHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务
		try {
			// isExist scans the table with its own cursor for each entry, and updateUserByName
			// gets its connection from the same helper, so its update runs inside this
			// transaction.
			for (UserInfo userHistory : userHistorys) {
				if (isExist(userHistory.getUserName())) {
					// 存在则修改
					updateUserByName(userHistory);
					continue;
				}
				db.execSQL("INSERT INTO accounts VALUES(null, ?, ?, ?, ?, ?)",
						new Object[] { userHistory.getUserName(),
							userHistory.getPassword(),
							userHistory.getUserType(),
							userHistory.getLastLoginTime(),
							userHistory.getBindState() });
			}
			// If an insert throws, this line is never reached, endTransaction rolls back the whole
			// batch, and the exception goes on to the caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	// 添加用户记录
	public void add(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务
		try {
			// VALUES(null, ...) lets AUTOINCREMENT assign _id, and the five bound values must
			// follow the column order account, password, type, lastLoginTime, bindPhone. No
			// existence check is made here, so adding a name that is already stored gives a second
			// row with that account.
			db.execSQL("INSERT INTO accounts VALUES(null, ?, ?, ?, ?, ?)",
					new Object[] { userHistory.getUserName(),
						userHistory.getPassword(),
						userHistory.getUserType(),
						userHistory.getLastLoginTime(),
						userHistory.getBindState() });
			db.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public void addAnitUser(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("INSERT INTO user_anit VALUES(null, ?)",
					new Object[] { userHistory.getUserName()});
			db.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// 根据用户名更新密码，返回flag表示是否更新成功或失败
	public boolean updatePasswordByUserName(UserInfo userHistory) {
		// flag turns false only when execSQL throws, so a name that matches no row still returns
		// true.
		boolean flag = true;
		db = mOpenHelper.getWritableDatabase();
		try {
			db.execSQL("update accounts set password=? where account=?",
					new Object[] { userHistory.getPassword(),
						userHistory.getUserName() });
		} catch (SQLException e) {
			flag = false;
		}
		return flag;
	}

	// 根据用户名更新用户类型
	public void updateIsRandomPasswordByUserName(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", userHistory.getUserType());
		// The row count that update returns is ignored, so a name that is not stored changes
		// nothing and raises no error.
		db.update("accounts", cv, "account = ?", new String[] { userHistory.getUserName() });
	}
	// 根据用户名更新用户最后登录时间
	public void updateLastLoginTime(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("lastLoginTime", userHistory.getLastLoginTime());
		db.update("accounts", cv, "account = ?", new String[] { userHistory.getUserName() });
	}

	// 根据用户名更新手机绑定状态
	public void updateStatusByUserName(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("bindPhone", userHistory.getBindState());
		db.update("accounts", cv, "account = ?", new String[] { userHistory.getUserName() });
	}

	// 根据用户名去更新用户
	public void updateUserByName(UserInfo userHistory) {
		db = mOpenHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("account", userHistory.getUserName());
			cv.put("password", userHistory.getPassword());
			cv.put("type", userHistory.getUserType());
			// A time of 0 is left out of the update so the stored time is kept. For example, an
			// entry with time 0 changes the password and type but keeps its place in the
			// time-ordered lists.
			if (userHistory.getLastLoginTime() != 0) {
				cv.put("lastLoginTime", userHistory.getLastLoginTime());
			}
			cv.put("bindPhone", userHistory.getBindState());
			db.update("accounts", cv, "account = ?", new String[] { userHistory.getUserName() });
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据用户名删除用户信息
	public void deleteByUserName(String username) {
		db = mOpenHelper.getWritableDatabase();
		boolean flag = true;
		String sql = "delete from accounts where account = ?";
		try {
			db.execSQL(sql, new Object[] { username });
		} catch (SQLException e) {
			flag = false;
			Log.d(TAG, "del userInfo by username failed !");
		}
		// The connection is closed right after the delete, whether or not it succeeded. Later
		// methods reopen it through the helper.
		db.close();
		if (flag)
			Log.d(TAG, "del userInfo by username success !");
	}
	
	// 只查找所有的LK账号信息
	public List<UserInfo> queryAllLKUserHistory() {
		db = mOpenHelper.getReadableDatabase();
		List<UserInfo> userHistories = new ArrayList<UserInfo>();
		// The bound text 1 is compared with the INTEGER type column, and SQLite's affinity
		// converts it, so rows of type 1 match.
		Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[] { String.valueOf(1) });
		while (cursor.moveToNext()) {
			UserInfo userHistory = new UserInfo();
			userHistory.setUserName(cursor.getString(cursor.getColumnIndex("account")));
			userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			userHistory.setUserType(cursor.getInt(cursor.getColumnIndex("type")));
			userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
			userHistory.setBindState(cursor.getInt(cursor.getColumnIndex("bindPhone")));
			userHistories.add(userHistory);
		}
		cursor.close();
		return userHistories;
	}

	// 查找所有的账号信息
	public List<UserInfo> queryAllUserHistory() {
		List<UserInfo> userHistories = new ArrayList<UserInfo>();
		// The cursor opened by queryByTimeCursor is owned here and closed after the loop.
		Cursor c = queryByTimeCursor(); // 按照时间的降序查找
		while (c.moveToNext()) {
			UserInfo userHistory = new UserInfo();
			userHistory.setUserName(c.getString(c.getColumnIndex("account")));
			userHistory.setPassword(c.getString(c.getColumnIndex("password")));
			userHistory.setUserType(c.getInt(c.getColumnIndex("type")));
			userHistory.setLastLoginTime(c.getLong(c.getColumnIndex("lastLoginTime")));
			userHistory.setBindState(c.getInt(c.getColumnIndex("bindPhone")));
			userHistories.add(userHistory);
			
		}
		c.close();
		return userHistories;
	}

	// 按照最后登录时间的降序查找所有账号
	public Cursor queryByTimeCursor() {
		db = mOpenHelper.getReadableDatabase();
		return db.rawQuery("select * from accounts order by lastLoginTime desc", null);
	}

	// 根据用户名查找用户信息
	public UserInfo queryUserByName(String username) {
		db = mOpenHelper.getReadableDatabase();
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("select * from accounts where account = ?", new String[] { username });
		if (cursor != null) {
			// Each row replaces the previous result, so if several rows share the name the last
			// one read is returned. The result is null when there is none.
			while (cursor.moveToNext()) {
				userHistory = new UserInfo();
				userHistory.setUserName(cursor.getString(cursor.getColumnIndex("account")));
				userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userHistory.setUserType(cursor.getInt(cursor.getColumnIndex("type")));
				userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				userHistory.setBindState(cursor.getInt(cursor.getColumnIndex("bindPhone")));
				
			}
		}
		cursor.close();
		return userHistory;
	}
	
	// 根据用户名查找user_anit表中的用户
	public UserInfo queryAnitUserByName(String username) {
		db = mOpenHelper.getReadableDatabase();
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("select * from user_anit where username = ?", new String[] { username });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				userHistory = new UserInfo();
				userHistory.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			}
		}
		cursor.close();
		return userHistory;
	}

	// 根据用户名查询用户类型
	public int queryUserTypeByUserName(String username) {
		db = mOpenHelper.getReadableDatabase();
		int type = 0;
		// isExist runs first so that moveToFirst lands on a row. A missing user returns 0, the
		// same value as a stored type 0.
		if (isExist(username)) {
			Cursor cursor = db.rawQuery("SELECT type FROM accounts where account = ?", new String[] { username });
			if (cursor != null) {
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex("type"));
				cursor.close();
			}
		}
		return type;
	}

	// 根据用户名查询手机绑定状态
	public int queryBindStateByUserName(String username) {
		db = mOpenHelper.getReadableDatabase();
		// 2 is returned when the user is not stored.
		int type = 2;
		if (isExist(username)) {
			Cursor cursor = db.rawQuery("SELECT bindPhone FROM accounts where account = ?", new String[] { username });
			if (cursor != null) {
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex("bindPhone"));
				cursor.close();
			}
		}
		return type;
	}

	// 查找最后登录时间的用户数据
	public UserInfo queryLastTimeUser() {
		db = mOpenHelper.getReadableDatabase();
		UserInfo userHistory = null;
		// The first row has the largest lastLoginTime. An empty table leaves the result null.
		Cursor cursor = db.rawQuery("SELECT * FROM accounts order by lastLoginTime desc", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setUserName(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setBindState(cursor.getInt(cursor.getColumnIndex("bindPhone")));
					userHistory.setUserType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
			}
		}
		return userHistory;
	}
	
	//查找最后一次使用LK账号登录时间的用户数据
	public UserInfo queryLastTimeLKUser() {
		db = mOpenHelper.getReadableDatabase();
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(1)});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setUserName(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setBindState(cursor.getInt(cursor.getColumnIndex("bindPhone")));
					userHistory.setUserType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
			}
		}
		return userHistory;
	}
	
	//查找试玩账号
	public UserInfo queryTrialUser() {
		db = mOpenHelper.getReadableDatabase();
		UserInfo userHistory = null;
		// There is no ORDER BY, so which trial row comes first is not fixed. bindPhone is not
		// copied from the row.
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where type = ?", new String[]{ String.valueOf(0)});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setUserName(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setUserType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
			}
		}
		return userHistory;
	}

	// 关闭当前连接
	public void closeDB() {
		// This closes only the connection most recently stored in db, and it is null only if no
		// method has run yet.
		if(db != null){
			db.close();
		}
	}

	// 判断是否存在该用户
	public boolean isExist(String username) {
		Cursor c = queryByTimeCursor(); // 按照时间的降序查找
		while (c.moveToNext()) {
			// Names are compared row by row with Java's exact equals, not in SQL. A null username
			// throws NullPointerException.
			if (username.equals(c.getString(c.getColumnIndex("account")))) {
				c.close();
				return true;
			}
		}
		c.close();
		return false;
	}

	// 清空用户信息
	public void deleteAll() {
		db = mOpenHelper.getWritableDatabase();
		// Only the accounts rows are removed. user_anit and the other tables keep their data.
		db.delete("accounts", null, null);
	}
}
