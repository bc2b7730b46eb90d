/*
 * Endpoint names for the payment server, kept as mutable statics. All but PAY_LK_WX_BASE_URL are
 * relative and are joined to the base pay URL by the caller. That one is a full address built
 * once, when the class is first loaded: if AppEnvironment has no config at that moment, the fixed
 * fallback host is kept even if a config arrives later.
 */
package com.taldatec.pay.utils;

import com.taldatec.common.AppEnvironment;

/**
 * 计费服务器（版本2）的接口路径，接在 AppEnvironment.getBasePayUrl() 之后
 */
public class Constants {

	/**
	 * Each value is only the last path segment, with no leading slash, so the base URL it is
	 * joined to must end in "/".
	 */
	public static String PAY_MONEY_ZFB_URL = "alipayCharging.do";
	public static String PAY_CREATE_ALIPAY_SIGN_URL = "alipaySign.do";
	public static String PAY_WX_URL = "wxCharging.do";
	public static String PAY_CREATE_WX_SIGN_URL = "wxSign.do";
	public static String PAY_XY_WX_URL = "xyWxCharging.do";
	/** 完整地址（后面直接接 "?passportName=..."） */
	public static String PAY_LK_WX_BASE_URL = (AppEnvironment.getConfig() == null ? "http://mpay2.example/"
			: AppEnvironment.getBasePayUrl()) + "lkWxCharging.do";
	public static String PAY_UNIONPAY_URL = "unionpayCharging.do";
	public static String PAY_MO9_URL = "mo9Charging.do";
	public static String PAY_MONEY_LKK_URL = "lkCardCharging.do";
	public static String PAY_MOENY_CZK_URL = "mobileCardCharging.do";
	public static String PAY_CHECK_CZK_ORDER_URL = "mobileCardCheck.do";
	public static String PAY_RECORD = "queryChargingResult.do";
}
