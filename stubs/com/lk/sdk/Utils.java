// Stand-in for the outside com.lk.sdk library (its Utils.orderToken only), not its real code.
package com.lk.sdk;

import android.content.Context;

import java.nio.charset.Charset;

/**
 * Stand-in for the outside com.lk.sdk library's request key (its real algorithm and secret are not in this
 * tree): the key the pay code sends (Base64 of these bytes) is built plainly from what it is given, the app's
 * package, the game id and the time, with no secret.
 */
public class Utils {

	public static byte[] orderToken(Context context, String gameId, String timeMillis) {
		return (context.getPackageName() + "&" + gameId + "&" + timeMillis).getBytes(Charset.forName("UTF-8"));
	}
}
