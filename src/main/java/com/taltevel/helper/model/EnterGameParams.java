/*
 * Describes the role entering the game. The nine core values are set once by the constructor, and
 * four optional descriptive fields go through setters. Only the server id is read back, by
 * BaseInterface.TALTEVELEnterGame, which stores it for later payments. Everything else appears
 * only in toString.
 */
package com.taltevel.helper.model;

/**
 * The role and server the player enters the game with.
 */
public class EnterGameParams {

	private String userId;
	private String userName;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * The level values are plain ints, so 0 is stored as given and not treated as a missing value.
	 */
	private int roleLevel;
	private long createRoleTime;
	private int vipLevel;
	/**
	 * The optional fields start as "" rather than null, so toString shows an empty value when a
	 * setter was never called.
	 */
	private String roleUnion = "";
	private String roleBalance = "";
	private String roleCareer = "";
	private String roleGender = "";

	public EnterGameParams(String userId, String userName, String serverId, String serverName, String roleId,
			String roleName, int roleLevel, long createRoleTime, int vipLevel) {
		this.userId = userId;
		this.userName = userName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.createRoleTime = createRoleTime;
		this.vipLevel = vipLevel;
	}

	/**
	 * The only getter, so the server id is the one value other code reads from this object.
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * Setters may be called any time before the object is handed over; a later call replaces the
	 * earlier value.
	 */
	public void setRoleUnion(String roleUnion) {
		this.roleUnion = roleUnion;
	}

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public void setRoleCareer(String roleCareer) {
		this.roleCareer = roleCareer;
	}

	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}

	@Override
	public String toString() {
		return "EnterGameParams [userId=" + userId + ", userName=" + userName + ", serverId=" + serverId
				+ ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel="
				+ roleLevel + ", createRoleTime=" + createRoleTime + ", vipLevel=" + vipLevel + ", roleUnion="
				+ roleUnion + ", roleBalance=" + roleBalance + ", roleCareer=" + roleCareer + ", roleGender="
				+ roleGender + "]";
	}
}
