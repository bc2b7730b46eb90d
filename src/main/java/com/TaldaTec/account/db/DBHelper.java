/*
 * Creates and versions the local SQLite database behind DBManager, holding saved login accounts, a
 * download log, customer-service entries and a user_anit name list. SQLiteOpenHelper calls
 * onCreate when the file is new and onUpgrade when the stored version is below DATABASE_VERSION.
 * Both paths leave the same four tables in place, so DBManager sees one schema either way.
 */
package com.taldatec.account.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldatec.common.Logger;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lk_userinfor.db";
	/**
	 * Raising this number makes existing installs run onUpgrade the next time the database is
	 * opened.
	 */
	private final static int DATABASE_VERSION = 5;
	public DBHelper(Context context ) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS user_history");
		// The type name long gives lastLoginTime NUMERIC affinity under SQLite's rules, so integer
		// times are stored as integers and ORDER BY sorts them by number.
		db.execSQL("CREATE TABLE IF NOT EXISTS accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "account TEXT NOT NULL, password TEXT, type INTEGER, lastLoginTime long, bindPhone INTEGER)");
		
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER,downstate varchar(4))");
		db.execSQL("CREATE TABLE IF NOT EXISTS customer_service(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"questionname varchar(100),questioncontent varchar(100),submittime long)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS user_anit(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT NOT NULL)");
		
		Logger.d("DBHelper onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("ALTER TABLE user_history ADD COLUMN other STRING");
		} catch (SQLException e) {
			// 旧库未必有user_history(onCreate不再建它), 没有时跳过
			e.printStackTrace();
		}
		
		// Only filedownlog is rebuilt, so stored download progress is lost on upgrade, while
		// accounts and the other tables are kept by IF NOT EXISTS and saved logins survive.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("CREATE TABLE IF NOT EXISTS accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "account TEXT NOT NULL, password TEXT, type INTEGER, lastLoginTime long, bindPhone INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER,downstate varchar(4))");
		db.execSQL("CREATE TABLE IF NOT EXISTS customer_service(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"questionname varchar(100),questioncontent varchar(100),submittime long)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user_anit(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT NOT NULL)");
		
		Logger.d("DBHelper onUpgrade");
	}
	
}
