/*
 * Holds the logged-in account, with no setters. The username passed in becomes both the channel
 * user id and the nickname.
 */
package com.taltevel.helper.callback;

/**
 * The account the SDK has logged in. The LK SDK names its account by the user name, which is the
 * game's channel user id and, lacking another, its nickname.
 */
public class AuthInfo {

	/**
	 * The LK SDK's login callbacks give no user type; 0 is sent.
	 */
	private int userType = 0;
	private String channelUserId;
	private String token;

	public AuthInfo(String username, String token) {
		this.channelUserId = username;
		this.token = token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	/**
	 * There is no separate nickname field: this returns the channel user id.
	 */
	public String getNickname() {
		return channelUserId;
	}

	public int getUserType() {
		return userType;
	}

	@Override
	public String toString() {
		return "AuthInfo [channelUserId=" + channelUserId + ", token=" + token + ", userType=" + userType + "]";
	}
}
