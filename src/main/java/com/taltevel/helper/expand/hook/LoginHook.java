/*
 * Three login hook types, each run from its own BaseInterface notify method.
 */
package com.taltevel.helper.expand.hook;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.model.LoginParams;

/**
 * Hooks around a login: before it starts, and on its success or failure (a cancel counts as a
 * failure).
 */
public class LoginHook {

	public interface LoginBeforeHook {
		/**
		 * Gets the same LoginParams object the channel uses for the login.
		 */
		void onLoginBefore(LoginParams params);
	}

	public interface LoginSuccessHook {
		void onLoginSuccess(AuthInfo authInfo);
	}

	public interface LoginFailedHook {
		void onLoginFailed(String msg);
	}
}
