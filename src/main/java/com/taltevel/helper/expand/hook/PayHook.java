/*
 * Three payment hook types, each run from its own BaseInterface notify method.
 */
package com.taltevel.helper.expand.hook;

import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.model.PayParams;

/**
 * Hooks around a payment: before it starts, and on its success or failure (a cancel counts as a
 * failure).
 */
public class PayHook {

	public interface PayBeforeHook {
		/**
		 * The PayParams passed in is the channel's own object, not a copy.
		 */
		void onPayBefore(PayParams params);
	}

	public interface PaySuccessHook {
		void onPaySuccess(PayInfo payInfo);
	}

	public interface PayFailedHook {
		void onPayFailed(String msg);
	}
}
