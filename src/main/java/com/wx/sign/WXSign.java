package com.wx.sign;

import android.text.TextUtils;

import com.wx.common.tools.DigestTools;

import java.util.Arrays;

/**
 * Request signatures: MD5 of the signed text followed by the key.
 */
public class WXSign {
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String PAIR_SEPARATOR = "&";

    public static String getKeyValueSeparator() {
        return KEY_VALUE_SEPARATOR;
    }

    public static String getPairSeparator() {
        return PAIR_SEPARATOR;
    }

    public static int getPairSeparatorLength() {
        return PAIR_SEPARATOR.length();
    }

    // content is "k1=v1&k2=v2..." in the caller's map order; the pairs are sorted so the sign does not depend on it
    public static String getSortedPairsSign(String content, String key) {
        // Values must not contain "&", or they split into extra pairs.
        String[] pairs = content.split(PAIR_SEPARATOR);
        // Whole "k=v" strings are sorted. Since "=" sorts before letters, "a=1" comes before
        // "ab=2", matching key order.
        Arrays.sort(pairs);
        return DigestTools.digest(TextUtils.join(PAIR_SEPARATOR, pairs) + key);
    }

    // same scheme as the other site/time/key signs in the tree: MD5(site + time + key)
    public static String getSign(String site, String key, String time) {
        // The arguments come in as site, key, time, but the digest input is site + time + key.
        return DigestTools.digest(site + time + key);
    }
}
