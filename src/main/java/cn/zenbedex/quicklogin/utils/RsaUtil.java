/*
 * Encrypts bytes with an RSA public key and returns the cipher text as uppercase hex.
 * parsePublicKey turns a Base64 X.509 key string into the PublicKey that encrypt takes.
 */
package cn.zenbedex.quicklogin.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {
    /**
     * Two uppercase hex digits per byte; e.g. bytes 0x0F and -96 give "0FA0".
     */
    public static  String toHex(byte[] bytes ) {
        StringBuffer hex = new StringBuffer(bytes.length);
        int digital;

        for(int i = 0; i < bytes.length; i++) {
            digital = bytes[i] & 255;
            String hexString = Integer.toHexString(digital);
            if (hexString.length() < 2) {
                hex.append(0);
            }
            hex.append(hexString.toUpperCase());
        }
        return hex.toString();
    }
    public static String encrypt( byte[] data, PublicKey rsaPublicKey) {
       String encryptString = "";
        byte[] encryptByte ;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

            // doFinal encrypts a single block, so the data must fit within the key size minus the
            // 11 bytes of PKCS#1 padding.
            encryptByte = cipher.doFinal(data);

            encryptString = RsaUtil.toHex(encryptByte);

        }catch (Exception e){
            // On any failure the error is printed and "" is returned.
            e.printStackTrace();
        }


        return encryptString;

    }
    public static PublicKey parsePublicKey(String data) throws Exception {
        try {
            byte[] buffer = Base64Util.decode(data);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u516c\u94a5\u975e\u6cd5");
        } catch (NullPointerException e){
            throw new Exception("\u516c\u94a5\u6570\u636e\u4e3a\u7a7a");
        }
    }
}
