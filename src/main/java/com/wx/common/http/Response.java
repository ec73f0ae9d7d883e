package com.wx.common.http;

/**
 * HTTP status and body text of a finished request.
 */
public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only 200 to 299 count as success, so a 304 or any other 3xx does not.
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }
}
