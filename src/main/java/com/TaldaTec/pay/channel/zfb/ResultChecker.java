/*
 * Reads single fields out of the string the Alipay client returns, which must be stored in sResult
 * before either getter is called; every call searches the whole string again.
 */
package com.taldatec.pay.channel.zfb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝 PayTask.pay 的返回串：resultStatus={9000};memo={...};result={...}
 */
public class ResultChecker {

	/** PayTask.pay 返回的原串 */
	public static String sResult;

	/** 交易状态码：9000 成功，6001 取消，其他失败 */
	public static String parseResult() {
		return getValue("resultStatus");
	}

	/** 给用户看的说明（memo），没有时为"" */
	public static String getResult() {
		return getValue("memo");
	}

	private static String getValue(String name) {
		// The name must start the string or follow ";", and the value ends at the first "}"
		// followed by ";" or the end. With "resultStatus={9000};memo={};result={x}",
		// "resultStatus" gives "9000" and "memo" gives "". A missing field also gives "".
		Matcher m = Pattern.compile("(?:^|;)" + name + "=\\{(.*?)\\}(?=;|$)").matcher(sResult);
		return m.find() ? m.group(1) : "";
	}
}
