package com.wx.sdk.model;

/**
 * Response of /switch/channelIdcard: s turns the channel's real-name check on.
 */
public class ChannelSwitchIdCardBean {

    private boolean s;

    /**
     * A missing s reads as false, which leaves the check off.
     */
    public boolean isS() {
        return s;
    }
}
