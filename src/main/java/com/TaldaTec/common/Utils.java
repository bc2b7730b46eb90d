/*
 * Static helpers: unit conversion, device and network facts, input rules for account names,
 * passwords and phone numbers, and saving the session user to the local account table through
 * DBManager.
 */
package com.taldatec.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.RTools;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class Utils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static long getNowTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 本机IPv4地址(非回环), 取不到时为"0.0.0.0"
	 */
	public static String getPhoneIp(Context context) {
		try {
			// Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
			// skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}

	/**
	 * 设备号: ANDROID_ID, 取不到时生成一个并保存
	 */
	public static String id(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is empty, a stored id is reused. Failing that, a UUID without dashes (32
		// hex digits) is created once and saved, so later calls return the same value.
		if (TextUtils.isEmpty(id)) {
			id = PreferenceHelper.getPreference(context, "device_id");
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				PreferenceHelper.setPreference(context, "device_id", id);
			}
		}
		return id;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected network counts; one that is still connecting does not.
		return info != null && info.isConnected();
	}

	/**
	 * 账号校验: 6-20位字母、数字或下划线. 合法时返回null, 否则返回提示
	 */
	public static String isPassportName(Context context, String passportName) {
		if (TextUtils.isEmpty(passportName)) {
			return text(context, "lksdk_please_input_account");
		}
		// Length is checked before characters; for example, "ab_12" (5 chars) gets the length
		// message.
		if (passportName.length() < 6 || passportName.length() > 20) {
			return text(context, "lksdk_account_rule_limit");
		}
		if (!passportName.matches("[A-Za-z0-9_]+")) {
			return text(context, "lksdk_account_regular");
		}
		return null;
	}

	/**
	 * 密码校验: 6-20位可见字符(不含空格). 合法时返回null, 否则返回提示
	 */
	public static String isPwd(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			return text(context, "lksdk_please_input_password");
		}
		if (password.length() < 6 || password.length() > 20) {
			return text(context, "lksdk_password_rule_limit");
		}
		// Allows printable ASCII from '!' to '~', so a space or any non-ASCII character fails, as
		// in "abc 123".
		if (!password.matches("[\\x21-\\x7E]+")) {
			return text(context, "lksdk_password_regular");
		}
		return null;
	}

	/**
	 * 手机号(13x, 15x, 18x号段)
	 */
	public static boolean isPhoneNum(String phoneNum) {
		// Both phone checks require exactly 11 digits starting with 1. This one accepts only 3, 5
		// or 8 as the second digit, so 17012345678 fails here but passes newIsPhoneNum.
		return phoneNum != null && phoneNum.matches("1[358]\\d{9}");
	}

	/**
	 * 手机号(13x-19x号段)
	 */
	public static boolean newIsPhoneNum(String phoneNum) {
		return phoneNum != null && phoneNum.matches("1[3-9]\\d{9}");
	}

	public static boolean isRoot() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su" };
		// Returns true as soon as any listed su path exists.
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把当前会话的用户写入账号表(已存在则更新), 表中的密码为明文的Base64
	 */
	public static void saveAccount(Context context) {
		UserInfo user = AppEnvironment.getInstance().getUserInfo();
		// With no user name, nothing is written.
		if (TextUtils.isEmpty(user.getUserName())) {
			return;
		}
		// A null password is treated as empty, so getBytes is never called on null.
		String password = user.getPassword() == null ? "" : user.getPassword();
		// The row is a separate object whose password is Base64-encoded with DEFAULT flags; the
		// session object keeps the plain password.
		UserInfo row = new UserInfo(user.getUserName(), Base64.encodeToString(password.getBytes(), Base64.DEFAULT),
				user.getUserType(), user.getBindState(), user.getLastLoginTime());
		DBManager dbManager = new DBManager(context.getApplicationContext());
		// Updates the row when one with this name exists, otherwise inserts a new one.
		if (dbManager.isExist(row.getUserName())) {
			dbManager.updateUserByName(row);
		} else {
			dbManager.add(row);
		}
	}

	private static String text(Context context, String name) {
		return context.getResources().getString(RTools.getString(context, name));
	}
}
