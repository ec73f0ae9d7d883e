package com.wx.sdk.model;

/**
 * Response of /api/getCpaDown: status 1 offers the update at download_url; is_force "1" forces it.
 */
public class DownLoadAPK {

    public int status;
    public String download_url;
    /**
     * A string flag: compare it with "1", not as a boolean.
     */
    public String is_force;
    public String version_name;
}
