package cn.zenbedex.quicklogin.utils;

import org.json.JSONObject;

/**
 * Reads the message out of a carrier SDK reply, whatever key that SDK uses for it.
 */
public class JsonUtils {
    /**
     * The order matters: the first key with a non-empty value wins, even if a later key holds a
     * different message.
     */
    private static final String[] MESSAGE_KEYS = {"msg", "message", "desc", "resultDesc", "resultMsg"};

    /**
     * A null object, or one with none of the keys, gives "".
     */
    public static String extractMessage(JSONObject json) {
        if (json != null) {
            for (String key : MESSAGE_KEYS) {
                if (StringUtils.isNotEmpty(json.optString(key))) {
                    return json.optString(key);
                }
            }
        }
        return "";
    }

    /**
     * Empty text or text that is not a JSON object gives "" instead of throwing.
     */
    public static String extractMessageFromText(String json) {
        try {
            return StringUtils.isEmpty(json) ? "" : extractMessage(new JSONObject(json));
        } catch (Exception e) {
            return "";
        }
    }
}
