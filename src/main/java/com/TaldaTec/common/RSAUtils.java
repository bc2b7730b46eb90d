/*
 * Encrypts a string with an RSA public key through RSAEncryptor and returns it Base64-encoded; the
 * stored PUBKEY is run through Des3.decode and loaded again on every call.
 */
package com.taldatec.common;

public class RSAUtils {
	// 公钥, 3des编码
	private static final String PUBKEY = "XIZwdX4WIEa0ANCIxUnwxwcRTd8tbowFJ5G2P/3WiSwCDFTZ4gkZveFYEM8Q "
			+ "2KWcb+5Ss2vskqzQIknqsuwTAT0HIsGDibnveYfpP+n+p3nXtcm9yG7oBbH0 "
			+ "zMVe/o1AeDJXa0/RVPei+NCrAHKoE2k7cKnY09XZZaVpv3+YPnw49uuEXS/a "
			+ "qkhXU+1QEFJO8k54shLDRMBQw6txxWK05u5gV3DTQK477e+/VDzGRJ7k4UZv "
			+ "pCqIYDHUGjH0bhwNC2POZjv7hHfk6VlnPJF0xb8CLh2d4v0wJwJbmeAH9no=";

	public static String encrypt(String source) {

		String strEncryption = source;
		try {
			// load publickey
			RSAEncryptor rsaEncryptor = new RSAEncryptor();
			rsaEncryptor.loadPublicKey(Des3.decode(PUBKEY));
			strEncryption = rsaEncryptor.encryptWithBase64(source);
		} catch (Exception e) {
			// On any exception, the original source text is returned unchanged.
			e.printStackTrace();
		}

		return strEncryption;

	}

}
