/*
 * Callback interfaces the game implements, one per plug-in call, grouped in one holder class.
 */
package com.taltevel.helper;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;

/**
 * The game's result callbacks for the plug-in calls. InitListener also carries the account events
 * the SDK's own screens raise later (switch account, logout).
 */
public class Listener {

	public interface InitListener {
		/**
		 * These switch-account and logout events can arrive long after onInitSuccess, whenever the
		 * player acts in the SDK's screens.
		 */
		void onSwitchAccountSuccess(AuthInfo authInfo);

		void onSwitchAccountFailed(String msg);

		void onLogoutSuccess();

		void onInitSuccess(InitInfo initInfo);

		void onInitFailed(String msg);
	}

	public interface LoginListener {
		// Spelled with a lower-case "l", as every caller spells it.
		void onloginFailed(String msg);

		void onLoginSuccess(AuthInfo authInfo);

		void onLoginCancel();
	}

	public interface LogoutListener {
		void onLogoutSuccess();
	}

	public interface ExitListener {
		void onExitSuccess();

		void onExitCancel();
	}

	public interface PayListener {
		void onPaySuccess(PayInfo payInfo);

		void onPayFailed(String msg);

		/**
		 * Cancel is a separate outcome for the game's listener.
		 */
		void onPayCancel();
	}
}
