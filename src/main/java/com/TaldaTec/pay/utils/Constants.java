package com.taldatec.pay.utils;

import com.taldatec.common.AppEnvironment;

/**
 * 计费服务器（版本2）的接口路径，接在 AppEnvironment.getBasePayUrl() 之后
 */
public class Constants {

	public static String PAY_MONEY_ZFB_URL = "v2/alipayCharging.do";
	public static String PAY_CREATE_ALIPAY_SIGN_URL = "v2/alipaySign.do";
	public static String PAY_WX_URL = "v2/wxCharging.do";
	public static String PAY_CREATE_WX_SIGN_URL = "v2/wxSign.do";
	public static String PAY_XY_WX_URL = "v2/xyWxCharging.do";
	/** 完整地址（后面直接接 "?passportName=..."） */
	public static String PAY_LK_WX_BASE_URL = (AppEnvironment.getConfig() == null ? "http://mpay2.example/"
			: AppEnvironment.getBasePayUrl()) + "v2/lkWxCharging.do";
	public static String PAY_UNIONPAY_URL = "v2/unionpayCharging.do";
	public static String PAY_MO9_URL = "v2/mo9Charging.do";
	public static String PAY_MONEY_LKK_URL = "v2/lkCardCharging.do";
	public static String PAY_MOENY_CZK_URL = "v2/mobileCardCharging.do";
	public static String PAY_CHECK_CZK_ORDER_URL = "v2/mobileCardCheck.do";
	public static String PAY_RECORD = "v2/queryChargingResult.do";
}
