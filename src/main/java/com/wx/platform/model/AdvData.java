/*
 * Holds seven string fields, exposed through getters only. Nothing in this class assigns them, so
 * an instance made with new reads null in every field.
 */
package com.wx.platform.model;

/**
 * Ad click data the game posts through postAdv.
 */
public class AdvData {
    private String zoneId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String linkType;
    private String channelInfo;
    private String linkCode;

    public String getZoneId() { return zoneId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getLinkType() { return linkType; }
    public String getChannelInfo() { return channelInfo; }
    public String getLinkCode() { return linkCode; }

    @Override
    public String toString() {
        // Prints every field, including the role name; unset fields print as "null".
        return "AdvData{zoneId=" + zoneId + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", linkType=" + linkType + ", channelInfo=" + channelInfo + ", linkCode=" + linkCode + "}";
    }
}
