/*
 * Emptiness checks for strings, and the JSON message text built for the listeners.
 */
package cn.zenbedex.quicklogin.utils;

import cn.zenbedex.quicklogin.QuickLoginConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * The JSON text handed to the listeners: {"innerCode":code,"innerDesc":detail,"message":msg}.
     */
    public static String buildMessage(int code, String msg, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put(QuickLoginConstants.KEY_INNER_CODE, code);
            // A null detail or msg becomes "", so all three keys are always present in the text.
            json.put(QuickLoginConstants.KEY_INNER_DESC, detail == null ? "" : detail);
            json.put(QuickLoginConstants.KEY_MESSAGE, msg == null ? "" : msg);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and whatever was added so far is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
