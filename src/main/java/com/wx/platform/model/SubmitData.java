/*
 * Carries one role report as plain fields: an int typeId and eleven strings. Until set, the
 * strings are null and typeId is 0, which is the enter-server case. Level, VIP and both times are
 * kept as text, so no number or date format is checked here.
 */
package com.wx.platform.model;

/**
 * Role data the game submits. typeId: 0 enter server, 1 create role, 2 level up.
 */
public class SubmitData {
    /**
     * Other values than the three listed in the class comment pass through unchecked, for example
     * 5 or -1.
     */
    private int typeId;
    private String roleId;
    private String roleName;
    /**
     * Text, so "10" and "010" are stored as different values.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String sdkUid;
    private String sdkName;
    /**
     * Any string is accepted; no unit is applied or checked.
     */
    private String onLineTime;
    private String vip;
    private String partyName;
    /**
     * Stored as given; no parsing or time zone is applied.
     */
    private String createRoleTime;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public String getSdkUid() { return sdkUid; }
    public void setSdkUid(String sdkUid) { this.sdkUid = sdkUid; }
    public String getSdkName() { return sdkName; }
    public void setSdkName(String sdkName) { this.sdkName = sdkName; }
    public String getOnLineTime() { return onLineTime; }
    public void setOnLineTime(String onLineTime) { this.onLineTime = onLineTime; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setCreateRoleTime(String createRoleTime) { this.createRoleTime = createRoleTime; }
}
