/*
 * Holds fixed values for the v1 payment flow. They are the pay-state codes, the base server
 * addresses, the request paths joined to a base address, and the channel code for each payment
 * method.
 */
package com.taldatec.pay_v1;

public class Constants_v1 {
	/**
	 * Result codes for a payment: 1 is success, 2 is failed and 3 is waiting.
	 */
	public static final int		PAY_STATE_SUCCESS					= 1;
	public static final int		PAY_STATE_FAILED					= 2;
	public static final int		PAY_STATE_WAITING					= 3;

	public static final String  PAY_BASE_URL_TEST                   = "http://192.168.50.215:8011/";
	//生产环境
	public static final String  PAY_BASE_URL_OFFICIAL               = "http://pay.example/";

	/**
	 * Paths are relative and get joined to a base address, as HistoryOrderId_v1 does with
	 * PAY_RECORD; they are not final, so code can reassign them at runtime.
	 */
	public static String  PAY_MOENY_CZK_URL = "mobileCardSDKCharging.do" ;
	public static String  PAY_MONEY_LKK_URL = "mobileCardSDKCharging.do" ;
	public static String  PAY_MONEY_ZFB_URL = "alipaySDKCharging.do";
	public static String  PAY_UNIONPAY_URL = "ylSDKCharging.do";
	public static String  PAY_MO9_URL = "moNineSDKCharging.do";
	public static String PAY_RECORD = "queryChargingResult.do";
	public static String PAY_GAME_RATIO_URL = "configSDKCharging.do";
	public static String PAY_WX_URL = "wxSDKCharging.do";
	
	/**
	 * Channel codes are kept as strings. Both card channels above use the same charging path.
	 */
	public static final String CHANNEL_DX_PHONECARD = "22";
	public static final String CHANNEL_LT_PHONECARD = "21";
	public static final String CHANNEL_YD_PHONECARD = "20";
	public static final String CHANNEL_LKK 			= "2";
	public static final String	CHANNEL_ZFB			= "14";
	public static final String CHANNEL_YL = "28";
	public static final String CHANNEL_MO9 = "26";
	
	public static final String CHANNEL_WX = "33";
	public static final String	WX_APPID			= "YOUR_WX_APPID";

}
