/*
 * Holds one RSA public key in a static field, loaded from Base64 X.509 text, and uses it for
 * PKCS#1 encryption and decryption, with Base64 text on both sides. loadPublicKey must run before
 * either method. If loading fails it only logs, leaving the previous key in place, which is null
 * on first use.
 */
package com.taldatec.account.utils;

import android.util.Base64;

import com.taldatec.common.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器的RSA公钥(LKInit时加载)加密请求中的密码, 解密服务器用私钥加密下发的密码
 */
public class RSAUtils {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static PublicKey publicKey;

	/**
	 * @param publicKeyStr Base64编码的X.509公钥
	 */
	public static void loadPublicKey(String publicKeyStr) {
		try {
			byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
		} catch (Exception e) {
			Logger.e("Load RSA public key failed: " + e);
		}
	}

	/**
	 * 公钥加密, 返回Base64
	 */
	public static String encryptWithRSA(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// NO_WRAP keeps the Base64 output on a single line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * 公钥解密Base64密文
	 */
	public static String decryptWithRSA(String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
	}
}
