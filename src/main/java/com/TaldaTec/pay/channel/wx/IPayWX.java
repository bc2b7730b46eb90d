/*
 * Contract shared by the WeChat payment views: a request code and view setup.
 */
package com.taldatec.pay.channel.wx;

public interface IPayWX {
	
	public static final int WX_REQEUST_CODE = 8888;

	public void initView();
}
