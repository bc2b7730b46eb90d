/*
 * Each account-center request here is a blocking method that fills a HashMap of form fields and
 * posts it through doHttpsPost to AppEnvironment's base account URL plus an endpoint path from
 * UrlConfig. It returns the raw response text for the caller to parse. Every method shares the one
 * HttpUtils instance held by this lazily created singleton, so abort() cancels whatever post is
 * running on it. Passwords pass through RSAUtils.encryptWithRSA before sending, and a few calls
 * add an MD5 value built from their fields and a fixed salt string. Failures surface as thrown
 * exceptions, and a null response becomes an empty string.
 */
package com.taldatec.account.utils;

import android.content.Context;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HttpUtils;
import com.taldatec.common.Logger;
import com.taldatec.common.MD5;
import com.taldatec.common.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 各种接口管理类
 */
public class LKAccountManager {
	// 可调用abort()停止正在进行的请求
	private HttpUtils<String> httpUtils = new HttpUtils<String>();

	/**
	 * The holder class is initialized only on the first getInstance() call, and JVM class
	 * initialization runs that once, so concurrent first callers still get the same instance.
	 */
	private static final class LKAccountManagerHolder {
		private static LKAccountManager INSTANCE = new LKAccountManager();
	}

	private LKAccountManager() {
	}

	public static LKAccountManager getInstance() {
		return LKAccountManagerHolder.INSTANCE;
	}

	/**
	 * Cancels through the shared HttpUtils, so it stops a post started by any method of this
	 * singleton, not only the most recent kind of request.
	 */
	public void abort() {
		if (httpUtils != null) {
			httpUtils.abortPost();
		}
	}

	/**
	 * 官方游客登陆
	 */
	public String getGuestAccount(String mac, String ip, String key)
			throws Exception {
		// Unlike the other calls, the MAC, IP and key come straight from the caller rather than
		// from Utils, and they are sent unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", AppEnvironment.getInstance().getGameId());
		params.put("userMAC", mac);
		params.put("userIP", ip);
		params.put("key", key);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl() + UrlConfig.GUEST_LOGIN_URL,
				params);
		Logger.d("regRandomLogin result=" + result);
		// Every method ends with this mapping, so callers never receive null but must treat an
		// empty string as "no answer".
		return result == null ? "" : result;
	}

	/**
	 * 获取随机账号
	 * 
	 * @param context
	 * @throws Exception
	 */
	@Deprecated
	public String randomUser(Context context) throws Exception {
		// Only the phone IP is sent here, with no game id or device id.
		String userIp = Utils.getPhoneIp(context.getApplicationContext());
		Map<String, String> param = new HashMap<String, String>();
		param.put("userIP", userIp);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.GET_ACCOUNT_URL, param);
		Logger.d("Obtain random account request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 获取随机账号后注册
	 * 
	 * @param context
	 * @param password
	 * @throws Exception
	 */
	@Deprecated
	public String regRandomUser(Context context, String passportName,
			String password) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		// Utils.id(context) supplies userMAC, the device identifier sent by most methods in place
		// of a caller value.
		param.put("userMAC", Utils.id(context));
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.RANDOM_REGISTER_URL, param);
		Logger.d("Sign in random account request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 官方平台注册
	 * 
	 * @param context
	 * @param passportName
	 * @param password
	 * @throws Exception
	 */
	public String userRegister(Context context, String passportName,
							   String password, String bindMail, String realName, String idCode,
							   String userMAC) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("bindMail", bindMail);
		param.put("realName", realName);
		param.put("idCode", idCode);
		param.put("userMAC", Utils.id(context.getApplicationContext()));
		param.put("gameId", AppEnvironment.getInstance().getGameId());

		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.REGISTER_URL, param);
		// The base URL is logged with the response so the log shows which account center answered.
		Logger.d("Register account request " + result + ":::"
				+ AppEnvironment.getBaseAccountUrl());
		return result == null ? "" : result;
	}

	/**
	 * 手机注册
	 * 
	 * @param context
	 * @param phoneNum
	 * @param password
	 * @param validCode
	 * @param realName
	 * @param idCode
	 * @param userMAC
	 * @throws Exception
	 */
	public String userRegisterForPhone(Context context, String phoneNum,
			String password, String validCode, String realName, String idCode,
			String userMAC) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		// The phone number doubles as the passport name, and the server field names here are
		// validate for the SMS code and idcode for the ID number.
		param.put("passportName", phoneNum);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("validate", validCode);
		param.put("realName", realName);
		param.put("idcode", idCode);
		param.put("userMAC", Utils.id(context.getApplicationContext()));
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.PHONE_REGISTER_URL, param);
		Logger.d("Phone number register request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 通行证登陆
	 * 
	 * @param context
	 * @param loginName
	 *            登陆名
	 * @param password
	 *            密码
	 * @param loginType
	 *            登陆类型
	 */
	public String userLogin(Context context, String loginName, String password,
			String loginType) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", loginName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("strType", loginType);
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		param.put("userMAC", Utils.id(context.getApplicationContext()));
		// 日志中不输出密码
		Map<String, String> logParam = new HashMap<String, String>(param);
		logParam.remove("password");
		Logger.i("登录参数：" + logParam.toString());
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.LOGIN_URL, param);
		Logger.d("Account login request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 获取用于手机注册的短信
	 * 
	 * @param phoneNum
	 * @throws Exception
	 */
	public String sendSMSForPhoneReg(String phoneNum) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		// The phone number is encrypted with com.taldatec.common.RSAUtils.encrypt, a different
		// class from the same-package RSAUtils whose encryptWithRSA handles passwords.
		String enPhone = com.taldatec.common.RSAUtils.encrypt(phoneNum);
		param.put("phoneNum", enPhone);
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		// The sign is the MD5 of the plain phone number, then the game id, then the salt string,
		// joined in that order; for example, phone "123" and game "7" hash "1237" followed by the
		// salt.
		param.put("sign", MD5.getMD5(phoneNum	+ AppEnvironment.getInstance().getGameId() + "SMS_SIGN_SALT_PLACEHOLDER"));
		Logger.i(param.toString());
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.SEND_MSM_FOR_PHONE_REGISTER_URL, param);
		Logger.d("Send SMS for phone number register request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 根据设备号获取已存在的账号
	 * 
	 * @throws Exception
	 */
	public String getInfoByMac(Context context) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		// The device id is the only field, so the server can match accounts only by this device.
		String deviceId = Utils.id(context.getApplicationContext());
		param.put("userMAC", deviceId);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.GET_HISTORY_ACCOUNT_URL, param);
		Logger.d("Acquire history account with device ID request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 手机绑定第一步获取验证码
	 * 
	 * @param context
	 */
	public String bindUserSendMessage(Context context, String passportName,
			String password, String phoneNum) throws Exception {
		// Step one of phone binding sends no code; the code the user receives is passed to
		// bindPhoneForUser, so this call must come first.
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("phoneNum", phoneNum);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.BIND_USER_SEND_MESSAGE_URL, param);
		Logger.d("Send SMS for bind phone Request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 手机绑定第二部
	 * 
	 * @param context
	 */
	public String bindPhoneForUser(Context context, String passportName,
			String password, String phoneNum, String valiCode) throws Exception {

		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("phoneNum", phoneNum);
		// valiCode is the SMS code triggered by bindUserSendMessage for the same passport name and
		// phone number.
		param.put("valiCode", valiCode);

		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.BIND_PHONE_FOR_USER_URL, param);
		Logger.d("Account bind phone number request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 忘记密码（第一步：发送验证码验证码）
	 * 
	 * @param context
	 */
	public String sendMsgForModifyUserPwd(Context context,
			String passportName, String phoneNum) throws Exception {
		// No password is sent in this first step; the SMS code it triggers is later passed as
		// msgCode to verifyValidCode or as phoneValiCode to phoneModifyUserPWD.
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("phoneNum", phoneNum);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.SEND_MSG_FOR_MODIFY_USER_PWD_URL, param);
		Logger.d("Find password by phone number request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 验证短信验证码是否正确
	 * 
	 * @param account
	 * @param validCode
	 * @throws Exception
	 */
	public String verifyValidCode(String account, String validCode)
			throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", account);
		param.put("msgCode", validCode);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.VERIFY_VALIDCODE_VALID_URL, param);
		Logger.d("Verify ValidCode Request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 忘记密码（第二步：通过验证码修改密码）
	 * 
	 * @param context
	 */
	public String phoneModifyUserPWD(Context context, String passportName,
			String newPW, String phoneValiCode) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		// Only the new password is sent, encrypted under newPW, together with the SMS code; no
		// game id or device id is attached.
		param.put("newPW", RSAUtils.encryptWithRSA(newPW));
		param.put("phoneValiCode", phoneValiCode);

		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.PHONE_MODIFY_USER_PWD_URL, param);
		Logger.d("Modify password by valid code request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 游客转正式账号
	 */
	public String bindPassport(Context context, String passportName,
			String newPassportName, String oldPassword, String newPassword)
			throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("newPassportName", newPassportName);
		// Only newPassword is encrypted and sent.
		param.put("newPassword", RSAUtils.encryptWithRSA(newPassword));
		// Here the device id is itself RSA-encrypted, unlike the other methods, which send
		// Utils.id in plain text.
		param.put("userMAC", RSAUtils.encryptWithRSA(Utils.id(context.getApplicationContext())));
		param.put("userIP", Utils.getPhoneIp(context.getApplicationContext()));

		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.BIND_PASSPORT_URL, param);
		Logger.d("Guest convert account request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 修改身份证信息
	 */
	public String modifyIdInfos(Context context, String passportName,
			String password, String idCode, String realName, String msgCode)
			throws Exception {
		// The real name is percent-encoded as UTF-8 before it enters the map; a space becomes "+",
		// and each Chinese character becomes its UTF-8 bytes as %XX triples.
		String newRealName = URLEncoder.encode(realName, "UTF-8");
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		param.put("idCode", idCode);
		param.put("realName", newRealName);
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		param.put("msgCode", msgCode);

		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.MODIFY_ID_INFOS_URL, param);
		Logger.d("Anti-addiction request " + result);
		return result == null ? "" : result;
	}

	/**
	 * 判断有没有邦定过手机号
	 * 
	 * @throws Exception
	 */
	public String isBindPhoneNum(String passportName) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.IS_BIND_PHONENUM_URL, param);

		// Normalizing before logging makes the log show an empty value instead of the text "null"
		// that string concatenation would produce.
		result = (result == null) ? "" : result;
		Logger.d("Whether bind phone number request " + result);
		return result;
	}

	/**
	 * 修改密码（通过原密码找回）
	 */
	public String directModifyUserPWD(Context context, String passportName,
			String originalPW, String newPW) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("originalPW", RSAUtils.encryptWithRSA(originalPW));
		param.put("newPW", RSAUtils.encryptWithRSA(newPW));
		// phoneValiCode is still sent, as an empty string, so the field is present with no value.
		param.put("phoneValiCode", "");
		param.put("userMAC",Utils.id(context.getApplicationContext()));
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.DIRECT_MODIFY_USER_PWD_URL, param);

		result = (result == null) ? "" : result;
		Logger.d("Modify password by orignal account and password request "
				+ result);
		return result;
	}

	/**
	 * 动态获取sdk配置
	 * 
	 * @throws Exception
	 */
	public String getServerConfig(Context context, String gameId)
			throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gameId", gameId);
		// The key is the MD5 of the gameId argument followed by a fixed salt string, and it uses
		// this argument rather than AppEnvironment's game id.
		param.put("key", MD5.getMD5(gameId+"KEY_SALT_PLACEHOLDER"));
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.GET_SERVER_CONFIG, param);
		result = (result == null) ? "" : result;
		Logger.d("URL:" + AppEnvironment.getBaseAccountUrl()
				+ "Get config  request " + result);
		return result;
	}

	/**
	 * 发送短信验证
	 * 
	 * @throws Exception
	 */
	public String sendCodeForModifyIdInfo(String passportName, String password)
			throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		param.put("password", RSAUtils.encryptWithRSA(password));
		String sendCodeResultString = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.SEND_CODE_MODIFY_ID_INFOS_URL, param);
		// This method does not log the response.
		sendCodeResultString = (sendCodeResultString == null) ? ""
				: sendCodeResultString;
		return sendCodeResultString;
	}

	/**
	 * 查询是否已修改邦定信息接口
	 * 
	 * @param passportName
	 * @throws Exception
	 */
	public String isModifyIDInfos(String passportName) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportName", passportName);
		// The name is lowercased with a fixed locale so the hashed text does not depend on the
		// device locale; "Player1" is hashed as "player1" followed by the salt.
		param.put("key", MD5.getMD5(passportName.toLowerCase(Locale.CHINA)+"KEY_SALT_PLACEHOLDER"));
		Logger.d("passportName=" + passportName + ", key=" + MD5.getMD5(passportName+"KEY_SALT_PLACEHOLDER"));
		String isModifyIDInfosResultString = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.IS_MODIFY_IDINFOS_URL, param);
		isModifyIDInfosResultString = (isModifyIDInfosResultString == null) ? ""
				: isModifyIDInfosResultString;
		Logger.d("Whether bind IdInfos request " + isModifyIDInfosResultString);
		return isModifyIDInfosResultString;
	}

	/**
	 * 获取用户可用时长
	 * 
	 * @throws Exception
	 */
	public String getUserRemainTime(Context context, String passportId,
			String firstCheck) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("passportId", passportId);
		param.put("gameId", AppEnvironment.getInstance().getGameId());
		// firstCheck is passed to the server unchanged, as a string.
		param.put("firstCheck", firstCheck);
		Logger.i("请求参数：" + param.toString());
		String result = httpUtils.doHttpsPost(
				AppEnvironment.getBaseAccountUrl()
						+ UrlConfig.GET_REMAIN_TIME, param);
		Logger.d("玩家可玩剩余时间" + result);
		return result == null ? "" : result;
	}
}
