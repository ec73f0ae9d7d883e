/*
 * A mutable role record the game fills through setters. Role id, name and level can be read back.
 * Zone id and zone name are written through setters and have no getter here.
 */
package com.wx.sdk.model;

/**
 * The game's current role, used for the account-centre link.
 */
public class RoleData {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
