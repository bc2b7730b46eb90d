/*
 * Per-instance RSA encryptor. loadPublicKey parses a Base64 X.509 key and must be called first.
 * encryptWithBase64 then encrypts UTF-8 text with PKCS#1 padding and returns single-line Base64.
 * Unlike RSAUtils, a bad key string makes loadPublicKey throw to the caller.
 */
package com.taldatec.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密, 结果Base64编码
 */
public class RSAEncryptor {

	private PublicKey publicKey;

	/**
	 * @param publicKeyStr Base64编码的X.509公钥
	 */
	public void loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
		publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
	}

	public String encryptWithBase64(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
