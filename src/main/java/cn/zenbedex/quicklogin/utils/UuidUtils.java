package cn.zenbedex.quicklogin.utils;

import java.util.UUID;

public class UuidUtils {

    /** 32 hex characters, a fresh value on each call (the "randoms" of a request). */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Keeps the dashes, so the result is 36 characters, unlike the 32 from generate.
     */
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
