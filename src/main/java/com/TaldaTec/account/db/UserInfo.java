/*
 * Serializable record of one account: name, password, type, phone-binding state and last login
 * time. The constructors chain, each adding one field, so any field a shorter constructor leaves
 * out stays at 0 or null. For example, the three-argument form leaves bindState at 0, which is
 * neither of the documented values 1 and 2.
 */
package com.taldatec.account.db;

import java.io.Serializable;

/**
 * 账号信息. userType: 0 游客, 1 正式账号; bindState: 1 已绑定手机, 2 未绑定
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private int userType;
	private int bindState;
	private long lastLoginTime;

	public UserInfo() {
	}

	public UserInfo(String userName, String password, int userType) {
		this.userName = userName;
		this.password = password;
		this.userType = userType;
	}

	public UserInfo(String userName, String password, int userType, long lastLoginTime) {
		this(userName, password, userType);
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Full form, used after a guest becomes a formal account, for example type 1 with bindState 2.
	 */
	public UserInfo(String userName, String password, int userType, int bindState, long lastLoginTime) {
		this(userName, password, userType, lastLoginTime);
		this.bindState = bindState;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getBindState() {
		return bindState;
	}

	public void setBindState(int bindState) {
		this.bindState = bindState;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
