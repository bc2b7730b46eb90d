/*
 * Imports this device's accounts from the server once. On the "getAccountByMac" action it asks
 * LKAccountManager for the accounts tied to the device, turns the passport array into UserInfo
 * rows and adds them through DBManager. A preference set to "false" after a successful import
 * makes later intents skip the request.
 */
package com.taldatec.account.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;

import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.common.Logger;
import com.taldatec.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountIntentService extends IntentService {

	public AccountIntentService() {
		super("AccountIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("getAccountByMac".equals(action)) {
				getAccountByMac();
			}
		}
	}

	private void getAccountByMac() {
		String obtain = PreferenceHelper.getPreference(getApplicationContext(), "com.taldatec.obtain.account");
		// An exception before the flag is written leaves it unset, whether from the request, the
		// JSON, number parsing or decryption. The next intent then retries the whole import, and
		// the database is closed either way.
		if (null != obtain && obtain.equals("false")) {
			Logger.d("Has been from network access to accounts !");
		} else {
			DBManager dbManager = new DBManager(getApplicationContext());
			try {
				String result = LKAccountManager.getInstance().getInfoByMac(getBaseContext());
				JSONObject json = new JSONObject(result);
				if (Integer.parseInt(json.getString("resultCode")) == 1) {
					List<UserInfo> userList = new ArrayList<UserInfo>();
					JSONArray jsonArray = json.getJSONArray("passport");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = jsonArray.getJSONObject(i);
						UserInfo user = new UserInfo();
						if ("1".equals(js.optString("type"))) {
							user.setUserName(js.optString("passportName"));
							user.setUserType(Integer.parseInt(js.optString("type")));
							user.setBindState(Integer.parseInt(js.optString("state")));
							user.setPassword(""); // 服务器不下发正式账号的密码, 库中存空串(Base64的空), 读取方按"密码丢失"处理
						} else if ("0".equals(js.optString("type"))) {
							// Type 0 entries are kept only with state "2"; their password arrives
							// RSA-encrypted and is stored decrypted, then Base64-encoded.
							if ("2".equals(js.optString("state"))) {
								user.setUserName(js.optString("passportName"));
								String cipher = js.optString("password");
								String pass = RSAUtils.decryptWithRSA(cipher);
								user.setPassword(Base64.encodeToString(pass.getBytes(), Base64.DEFAULT));
								user.setUserType(Integer.parseInt(js.optString("type")));
							} else {
								continue;
							}
						}
						userList.add(user);
					}
					dbManager.add(userList);
					PreferenceHelper.setPreference(getApplicationContext(), "com.taldatec.obtain.account", "false");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbManager.closeDB();
			}
		}
	}
}
