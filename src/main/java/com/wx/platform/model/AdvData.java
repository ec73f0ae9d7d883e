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
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getLinkType() { return linkType; }
    public void setLinkType(String linkType) { this.linkType = linkType; }
    public String getChannelInfo() { return channelInfo; }
    public void setChannelInfo(String channelInfo) { this.channelInfo = channelInfo; }
    public String getLinkCode() { return linkCode; }
    public void setLinkCode(String linkCode) { this.linkCode = linkCode; }

    @Override
    public String toString() {
        return "AdvData{zoneId=" + zoneId + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", linkType=" + linkType + ", channelInfo=" + channelInfo + ", linkCode=" + linkCode + "}";
    }
}
