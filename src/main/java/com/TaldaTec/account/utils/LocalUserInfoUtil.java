/*
 * Copies a signed-in account's state into the AppEnvironment singleton and then calls
 * Utils.saveAccount. The object itself holds no state.
 */
package com.taldatec.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taldatec.account.db.UserInfo;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Utils;

public class LocalUserInfoUtil {
	
	 static LocalUserInfoUtil localUserInfoUtil;

	private LocalUserInfoUtil(){}
	public static LocalUserInfoUtil getInstance(){
		// Returns the static field when it is set; otherwise it returns a fresh instance, which is
		// not stored.
		return localUserInfoUtil !=null ? localUserInfoUtil :new LocalUserInfoUtil();
	}

	/**
	 * 保存账号信息到本地和数据库
	 * @param context
	 * @param userInfo
	 * @param isLogin
	 * @param token
	 * @param passportId
	 */
	public void saveUserToLocalAndDB(Context context, UserInfo userInfo, boolean isLogin, String token, String passportId){
		// The login flag and user info are always overwritten, while a null or empty token or
		// passportId leaves the stored value as it was; saveAccount runs only after every setter.
		AppEnvironment.getInstance().setLogin(isLogin);
		if(!TextUtils.isEmpty(token)){
			AppEnvironment.getInstance().setToken(token);
		}
		if(!TextUtils.isEmpty(passportId)){
			AppEnvironment.getInstance().setPassportId(passportId);
		}
		AppEnvironment.getInstance().setUserInfo(userInfo);
		Utils.saveAccount(context);
	}

}
