/*
 * Each encryptData call draws a fresh random IV, so the same text encrypts differently every time,
 * and decryptData reads the first 16 decoded bytes back as the IV. Both methods log any exception
 * and return an empty string instead of throwing.
 */
package com.wx.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC for encrypted bodies: the key is the MD5 of the key string, the text is Base64 of
 * the 16-byte IV followed by the cipher text.
 */
public class AESUtils {

    public static String encryptData(String data, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] enc = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Example: "hi" is 2 bytes and PKCS5 pads it to 16, so out is 32 bytes and the Base64
            // text is 44 characters.
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("AESUtils", "encrypt: " + e);
            return "";
        }
    }

    public static String decryptData(String data, String key) {
        try {
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(in, 0, 16));
            // The cipher text starts at offset 16; decoded input shorter than 16 bytes makes
            // doFinal throw, so the method returns an empty string.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("AESUtils", "decrypt: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length gives an AES-128 key.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
