/*
 * Holds the requested login way; with no getter, it is only logged through toString.
 */
package com.taltevel.helper.model;

/**
 * The way the game asks the player to log in.
 */
public class LoginParams {

	public enum LoginType {
		QQ, WX, COMMON
	}

	/**
	 * May be null, which prints as "null".
	 */
	private LoginType loginType;

	public LoginParams(LoginType loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		return "LoginParams [loginType=" + loginType + "]";
	}
}
