// Stand-in for the iPayNow plug-in's payment answer (only the fields the pay code reads).
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
