/*
 * A read-only holder for a channel-created account: SDK credentials and session, the channel's own
 * ids and names, two binding flags, and the anti-addiction limits in Infant. The class has no
 * setters or constructor arguments, so its values can only arrive by field-level deserialisation.
 */
package com.wx.sdk.model;

/**
 * Response of /api/createChannelUser.
 */
public class CreateUser {

    private String uid;
    private String username;
    private String password;
    private String sessionid;
    private String idcard;
    private String channelUid;
    private String channelUserName;
    private String channelid;
    private String channelname;
    /**
     * bind_open and bind_open_force are independent booleans; nothing in this class ties one to
     * the other.
     */
    private boolean bind_open;
    private boolean bind_open_force;
    private Infant infant;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public boolean isBind_open() {
        return bind_open;
    }

    public boolean isBind_open_force() {
        return bind_open_force;
    }

    public Infant getInfant() {
        return infant;
    }
}
