// Stand-in for the iPayNow WeChat plug-in (com.ipaynow.wechatpay.plugin.api.WechatPayPlugin), with only the
// members the pay code calls. It charges nothing: pay() answers respCode "01" (failed) on the main thread,
// "00" only when a test sets testPaid.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
	/** Set only by a test: the next pay() answers paid. */
	public static volatile boolean testPaid;
	/** The last string handed to pay(). */
	public static volatile String lastPayData;

	private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
	private ReceivePayResult receiver;

	public static WechatPayPlugin getInstance() {
		return INSTANCE;
	}

	public WechatPayPlugin init(Activity activity) {
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String payData) {
		lastPayData = payData;
		final ResponseParams params = new ResponseParams();
		if (testPaid) {
			params.respCode = "00";
		} else {
			params.respCode = "01";
			params.errorCode = "STANDIN";
			params.respMsg = "stand-in: not paid";
		}
		final ReceivePayResult target = receiver;
		// No WeChat app is opened: the fixed answer goes straight to the receiver, where the real
		// plug-in waits for WeChat's result.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onIpaynowTransResult(params);
			}
		});
	}
}
