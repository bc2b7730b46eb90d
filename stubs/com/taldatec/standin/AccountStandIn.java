// Stand-in for the account (passport) server (see StandInServer): a plain sign-in stand-in, not the real
// service. It answers the endpoints of UrlConfig under /passport/ with the JSON their callers read,
// computed from the form it is sent and the accounts it keeps in memory: registered names log in,
// unknown ones get -1406, taken names -1407, and an SMS code it issued is the one it accepts (tests
// read it through smsCode). Passwords arrive encrypted with the real server's public key, which
// this stand-in cannot read, so it does not check them. It has a key pair of its own: a test that
// gives the client its public key (RSAUtils.loadPublicKey(publicKey()), as LKInit does with the real
// one) gets guest passwords (regRandomLogin) the client can decrypt, and passwords the stand-in can
// read; those it keeps and checks (-1402).
package com.taldatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

public class AccountStandIn {
	/** An account the stand-in keeps. type 0 guest, 1 official. */
	static class Account {
		final String name;
		final int type;
		final String passportId;
		final String mac;
		String phone = "";
		String realName = "";
		String idCode = "";
		/** The password when the stand-in could read it, else null (not checked). */
		String password;
		long firstCheck;

		Account(String name, int type, String passportId, String mac) {
			this.name = name;
			this.type = type;
			this.passportId = passportId;
			this.mac = mac;
		}

		boolean verified() {
			return !idCode.isEmpty();
		}

		/**
		 * Real-named and 18 or older today, by the birth date in the id number (characters 7 to 14, yyyyMMdd;
		 * a 15-digit id: 19 + characters 7 to 12, yyMMdd). A birth date that is no date is no proof of age.
		 */
		boolean adult() {
			if (!verified()) {
				return false;
			}
			String birth = idCode.length() == 15 ? "19" + idCode.substring(6, 12) : idCode.substring(6, 14);
			try {
				return !LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now());
			} catch (DateTimeParseException e) {
				return false;
			}
		}
	}

	/** Minutes a minor may play from the first remaining-time check. */
	static int MINOR_MINUTES = 90;
	/** Whether the present time is a slot in which minors may not play. */
	static boolean forbiddenSlot = false;

	/**
	 * Accounts live only in this static map, shared by every test in the JVM and lost when it
	 * ends, unlike a real account server, which keeps them.
	 */
	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Issued SMS codes, by what they were issued for ("reg:phone", "pwd:name", ...). */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** Last code issued for a phone number or an account name. */
	private static final Map<String, String> lastCodes = new HashMap<String, String>();
	/** The switches getSDKConfig hands out (names as AppEnvironment reads them). */
	private static final Map<String, String> config = new LinkedHashMap<String, String>();
	private static final Random random = new Random();
	private static int sequence = 10000;
	private static final KeyPair keys = newKeyPair();
	/** The endpoint that answers a body that is no JSON, or null. */
	private static volatile String broken;

	static {
		config.put("floating.bar.enable", "true");
		config.put("floating.bar.forum.enable", "true");
		config.put("floating.bar.games.enable", "false");
		config.put("certificaty.imposed", "false");
		config.put("notice.view.enable", "false");
	}

	static void register(HttpServer server) {
		server.createContext("/passport/", AccountStandIn::handle);
	}

	/** For tests: the last SMS code issued for a phone number or account name, or null. */
	public static synchronized String smsCode(String phoneOrName) {
		return lastCodes.get(phoneOrName);
	}

	/** For tests: the stand-in's own public key (Base64 X.509), for RSAUtils.loadPublicKey. */
	public static String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** For tests: the minutes a minor may play, and whether now is a slot closed to minors. */
	public static synchronized void setMinorRules(int minutes, boolean forbidden) {
		MINOR_MINUTES = minutes;
		forbiddenSlot = forbidden;
	}

	/** For tests: the endpoint (e.g. "userLogin") that answers a page that is no JSON, until set back to null. */
	public static void setBroken(String path) {
		broken = path;
	}

	/** For tests: sets a switch getSDKConfig hands out. */
	public static synchronized void setConfig(String name, String value) {
		config.put(name, value);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/passport/".length());
		Map<String, String> form = parseForm(exchange);
		if (path.equals(broken)) {
			StandInServer.send(exchange, 200, "<html>Service busy</html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject answer;
		try {
			answer = answer(path, form);
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (answer == null) {
			StandInServer.send(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		StandInServer.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	static synchronized JSONObject answer(String path, Map<String, String> f) throws Exception {
		String name = f.getOrDefault("passportName", "");
		Account account = accounts.get(name);
		switch (path) {
		case "getSDKConfig": {
			if (f.getOrDefault("gameId", "").isEmpty()) {
				return new JSONObject().put("result", "0");
			}
			JSONArray info = new JSONArray();
			for (Map.Entry<String, String> entry : config.entrySet()) {
				info.put(new JSONObject().put("name", entry.getKey()).put("value", entry.getValue()));
			}
			return new JSONObject().put("result", "1").put("info", info);
		}
		case "getPassportByMac": {
			String mac = f.getOrDefault("userMAC", "");
			JSONArray list = new JSONArray();
			for (Account a : accounts.values()) {
				if (!mac.isEmpty() && mac.equals(a.mac) && a.type == 1) {
					list.put(new JSONObject().put("type", "1").put("passportName", a.name)
							.put("state", a.phone.isEmpty() ? "2" : "1"));
				}
			}
			return code(1).put("passport", list);
		}
		case "userLogin": {
			if (name.isEmpty()) {
				return code(-1202);
			}
			if (account == null) {
				return code(-1406);
			}
			if (wrongPassword(account, f.get("password"))) {
				return code(-1402);
			}
			return code(1).put("token", UUID.randomUUID().toString().replace("-", ""))
					.put("passportId", account.passportId).put("adult", account.adult() ? "1" : "0")
					.put("forbiddenTime", forbiddenSlot ? "1" : "0");
		}
		case "userRegister": {
			if (name.isEmpty()) {
				return code(-1202);
			}
			if (accounts.containsKey(name)) {
				return code(-1407);
			}
			Account created = create(name, 1, f.getOrDefault("userMAC", ""));
			created.password = read(f.get("password"));
			created.realName = f.getOrDefault("realName", "");
			created.idCode = f.getOrDefault("idCode", "");
			return code(1);
		}
		case "sendMsgForUserReg": {
			String phone = f.getOrDefault("phoneNum", "");
			if (!isPhone(phone)) {
				return code(-1302);
			}
			if (accounts.containsKey(phone) || boundTo(phone) != null) {
				return code(-1407);
			}
			issue("reg:" + phone, phone);
			return code(1);
		}
		case "userRegForPhone": {
			if (!isPhone(name)) {
				return code(-1202);
			}
			if (accounts.containsKey(name)) {
				return code(-1407);
			}
			if (!take("reg:" + name, f.get("validate"))) {
				return code(-1303);
			}
			Account created = create(name, 1, f.getOrDefault("userMAC", ""));
			created.phone = name;
			created.password = read(f.get("password"));
			created.realName = f.getOrDefault("realName", "");
			created.idCode = f.getOrDefault("idcode", "");
			return code(1);
		}
		case "checkUserIsModifyIDINFOS": {
			if (account == null) {
				return code(-1406);
			}
			return account.verified() ? code(-1417).put("idCode", mask(account.idCode)) : code(1);
		}
		case "isBindPhoneNum": {
			if (account == null) {
				return code(-1406);
			}
			return account.phone.isEmpty() ? code(-1307) : code(-1304).put("phoneNum", mask(account.phone));
		}
		case "sendMsgForModifyUserPwd": {
			if (account == null) {
				return code(-1406);
			}
			if (account.phone.isEmpty()) {
				return code(0);
			}
			issue("pwd:" + name, name);
			return code(1);
		}
		case "validatMsgCode": {
			String issued = codes.get("pwd:" + name);
			return issued != null && issued.equals(f.get("msgCode")) ? code(1) : code(-1303);
		}
		case "phoneModifyUserPWD": {
			if (account == null) {
				return code(-1406);
			}
			if (!take("pwd:" + name, f.get("phoneValiCode"))) {
				return code(-1303);
			}
			account.password = read(f.get("newPW"));
			return code(104);
		}
		case "directModifyUserPWD":
			if (account == null) {
				return code(-1406);
			}
			if (wrongPassword(account, f.get("originalPW"))) {
				return code(-1402);
			}
			account.password = read(f.get("newPW"));
			return code(104);
		case "bindUserSendMessage": {
			String phone = f.getOrDefault("phoneNum", "");
			if (account == null) {
				return code(-1406);
			}
			if (!account.phone.isEmpty()) {
				return code(-1304);
			}
			if (!isPhone(phone)) {
				return code(-1302);
			}
			issue("bind:" + name + ":" + phone, phone);
			return code(1);
		}
		case "bindPhoneForUser": {
			String phone = f.getOrDefault("phoneNum", "");
			if (account == null) {
				return code(-1406);
			}
			if (!account.phone.isEmpty()) {
				return code(-1304);
			}
			if (!take("bind:" + name + ":" + phone, f.get("valiCode"))) {
				return code(-1303);
			}
			account.phone = phone;
			return code(1);
		}
		case "bindPassportWithOutCheckPW": {
			String newName = f.getOrDefault("newPassportName", "");
			if (account == null) {
				return code(-1406);
			}
			if (newName.isEmpty()) {
				return code(-1202);
			}
			if (accounts.containsKey(newName)) {
				return code(-1407);
			}
			accounts.remove(name);
			Account official = new Account(newName, 1, account.passportId, account.mac);
			official.phone = account.phone;
			official.realName = account.realName;
			official.idCode = account.idCode;
			official.password = read(f.get("newPassword"));
			accounts.put(newName, official);
			return code(1);
		}
		case "sendMsgForPerfectIDCard": {
			if (account == null) {
				return code(-1406);
			}
			if (account.phone.isEmpty()) {
				return code(-1307);
			}
			issue("id:" + name, name);
			return code(1);
		}
		case "modifyIdInfosWithBindPhoneCheck": {
			if (account == null) {
				return code(-1406);
			}
			if (account.verified()) {
				return code(-1417);
			}
			if (!account.phone.isEmpty() && !take("id:" + name, f.get("msgCode"))) {
				return code(-1303);
			}
			String idCode = f.getOrDefault("idCode", "");
			if (idCode.isEmpty()) {
				return code(-2005);
			}
			// The client URL-encodes realName before the form encoding.
			account.realName = URLDecoder.decode(f.getOrDefault("realName", ""), "UTF-8");
			account.idCode = idCode;
			return code(1);
		}
		case "checkUserRemainTime": {
			Account owner = null;
			for (Account a : accounts.values()) {
				if (a.passportId.equals(f.get("passportId"))) {
					owner = a;
				}
			}
			if (owner == null) {
				return code(-1406);
			}
			if (owner.adult()) {
				return code(1).put("remainTime", "-1");
			}
			if (forbiddenSlot) {
				return code(-12000).put("remainTime", "0");
			}
			long now = System.currentTimeMillis();
			if ("0".equals(f.get("firstCheck")) || owner.firstCheck == 0) {
				owner.firstCheck = now;
			}
			long remain = MINOR_MINUTES - (now - owner.firstCheck) / 60000;
			return remain <= 0 ? code(-12001).put("remainTime", "0") : code(1).put("remainTime", String.valueOf(remain));
		}
		case "regRandomLogin": {
			String mac = f.getOrDefault("userMAC", "");
			Account guest = create("guest" + (sequence + 1), 0, mac);
			guest.password = "g" + String.format("%07d", random.nextInt(10000000));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
			String password = Base64.getEncoder().encodeToString(cipher.doFinal(guest.password.getBytes(StandardCharsets.UTF_8)));
			return code(1).put("passport", guest.name).put("password", password)
					.put("token", UUID.randomUUID().toString().replace("-", "")).put("passportId", guest.passportId);
		}
		default:
			return null;
		}
	}

	private static Account create(String name, int type, String mac) {
		Account account = new Account(name, type, String.valueOf(++sequence), mac);
		accounts.put(name, account);
		return account;
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A password the client encrypted with the stand-in's public key, or null when it can't be read. */
	private static String read(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** True only when both the kept and the given password are known and differ. */
	private static boolean wrongPassword(Account account, String cipherText) {
		String given = read(cipherText);
		return account.password != null && given != null && !given.equals(account.password);
	}

	private static Account boundTo(String phone) {
		for (Account a : accounts.values()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * No text message is sent: the code is only stored for take() and smsCode, whereas the real
	 * server sends it to the phone.
	 */
	private static void issue(String purpose, String target) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose, code);
		lastCodes.put(target, code);
	}

	/** True when code is the one issued for purpose; a matching code is used up. */
	private static boolean take(String purpose, String code) {
		String issued = codes.get(purpose);
		if (issued == null || !issued.equals(code)) {
			return false;
		}
		codes.remove(purpose);
		return true;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private static String mask(String value) {
		return value.length() <= 7 ? value : value.substring(0, 3) + "****" + value.substring(value.length() - 4);
	}

	private static JSONObject code(int resultCode) throws Exception {
		return new JSONObject().put("resultCode", String.valueOf(resultCode));
	}

	private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
		}
		Map<String, String> form = new HashMap<String, String>();
		List<String> pairs = new ArrayList<String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			pairs.add(pair);
		}
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
