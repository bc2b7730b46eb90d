// Stand-in for the MO9 plug-in's Md5Encrypt: signs the payment fields as the lower-case hex MD5 of
// "name=value&..." (names in alphabetical order, empty values left out) followed by the security key.
package com.mokredit.payment;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5Encrypt {
	public static String sign(Map<String, String> data, String securityKey) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(data).entrySet()) {
			if (field.getValue() != null && field.getValue().length() > 0) {
				if (text.length() > 0) {
					text.append('&');
				}
				text.append(field.getKey()).append('=').append(field.getValue());
			}
		}
		text.append(securityKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
