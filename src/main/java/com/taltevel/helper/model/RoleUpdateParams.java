/*
 * Holds a role's id, name, level, VIP level, union and balance exactly as given to the
 * constructor. It has no getters or setters, so toString is how the values show up: as one
 * bracketed line of name=value pairs for logs.
 */
package com.taltevel.helper.model;

/**
 * The role after a level-up.
 */
public class RoleUpdateParams {

	private String roleId;
	private String roleName;
	private int roleLevel;
	private int vipLevel;
	private String roleUnion;
	private String roleBalance;

	public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel, String roleUnion,
			String roleBalance) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
		this.roleUnion = roleUnion;
		this.roleBalance = roleBalance;
	}

	@Override
	public String toString() {
		return "RoleUpdateParams [roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", vipLevel=" + vipLevel + ", roleUnion=" + roleUnion + ", roleBalance=" + roleBalance + "]";
	}
}
