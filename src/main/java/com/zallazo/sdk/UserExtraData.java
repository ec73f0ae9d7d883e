/*
 * Plain mutable bean for one role event: its kind, the role's id, name and level, the server, the
 * VIP and party texts, and the role's creation time. toString prints every field for logs.
 */
package com.zallazo.sdk;

/**
 * Role data from the H5 page (fastjson bean). dataType: 2 create role, 3 enter server, 4 level up.
 */
public class UserExtraData {

	/**
	 * The setter stores any int; values other than 2, 3 and 4 are not rejected here.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	/**
	 * An int here, while PayParams keeps serverId as a String, so callers moving a server id
	 * between them must convert it.
	 */
	private int serverID;
	private String serverName;
	private String vip;
	private String partyName;
	/**
	 * Stays 0 when the page sends no creation time.
	 */
	private long roleCreateTime;

	public int getDataType() { return dataType; }
	public void setDataType(int dataType) { this.dataType = dataType; }
	public String getRoleID() { return roleID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public int getServerID() { return serverID; }
	public void setServerID(int serverID) { this.serverID = serverID; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getPartyName() { return partyName; }
	public void setPartyName(String partyName) { this.partyName = partyName; }
	public long getRoleCreateTime() { return roleCreateTime; }
	public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }

	@Override
	public String toString() {
		return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", serverID=" + serverID + ", serverName=" + serverName + ", vip=" + vip + ", partyName=" + partyName
				+ ", roleCreateTime=" + roleCreateTime + "}";
	}
}
