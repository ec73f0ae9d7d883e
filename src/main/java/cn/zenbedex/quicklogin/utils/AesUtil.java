/*
 * Builds the request sign. getKey turns the appId into an AES key by MD5. sign joins the
 * parameters in key order as "k=v&k=v", encrypts that text with the key and returns upper-case
 * hex. Neither method throws: each logs the failure and returns a fallback instead, null for the
 * key and "" for the sign.
 */
package cn.zenbedex.quicklogin.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request sign: the parameters sorted by name as "k=v&k=v", AES-encrypted with a key made from the
 * appId, in upper-case hex.
 */
public class AesUtil {

    /**
     * MD5 gives 16 bytes, so the key is AES-128; a null appId is hashed as the text "null".
     */
    public static SecretKeySpec getKey(String appId) {
        try {
            return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(String.valueOf(appId).getBytes("UTF-8")), "AES");
        } catch (Exception e) {
            Logger.error("ExceptionZenbeDexTask", "getKey Exception_e=", e);
            return null;
        }
    }

    /**
     * The output is a multiple of 32 hex characters: "a=1&b=2" is 7 bytes, padded to one 16-byte
     * block, so it gives 32. Any failure returns "", a null map key included, since TreeMap cannot
     * order it.
     */
    public static String sign(Map<String, Object> params, SecretKeySpec key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                // No separator goes before the first pair; a null value is written as "null".
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error("ExceptionZenbeDexTask", "sign Exception_e=", e);
            return "";
        }
    }
}
