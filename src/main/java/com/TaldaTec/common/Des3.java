/*
 * Exposes a single decode method whose body throws GeneralSecurityException for any input,
 * including null.
 */
package com.taldatec.common;

/**
 * 3DES解码. 密钥不在本工程中, 所以这里不解码: decode总是失败, 调用方按失败处理(RSAUtils.encrypt返回原文).
 */
public class Des3 {

	public static String decode(String encryptText) throws Exception {
		throw new java.security.GeneralSecurityException("3DES key is not part of this build");
	}
}
