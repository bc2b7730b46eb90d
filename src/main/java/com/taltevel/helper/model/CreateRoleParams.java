/*
 * Describes the new role. Every field is set only through the constructor, and none has a getter,
 * so the values show up only in toString, which BaseInterface.TALTEVELCreateRole logs.
 */
package com.taltevel.helper.model;

/**
 * The role the player has just created.
 */
public class CreateRoleParams {

	private String userId;
	/**
	 * Kept apart from userId: one id belongs to the game and one to the channel account.
	 */
	private String channelUserId;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Stored exactly as the game passes it; no unit is checked here.
	 */
	private long createRoleTime;
	private String roleCareer;

	public CreateRoleParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
			String roleName, long createRoleTime, String roleCareer) {
		this.userId = userId;
		this.channelUserId = channelUserId;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.createRoleTime = createRoleTime;
		this.roleCareer = roleCareer;
	}

	@Override
	public String toString() {
		return "CreateRoleParams [userId=" + userId + ", channelUserId=" + channelUserId + ", serverId=" + serverId
				+ ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", createRoleTime=" + createRoleTime + ", roleCareer=" + roleCareer + "]";
	}
}
