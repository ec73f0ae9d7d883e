/*
 * Returns a random whole number from 1 to 9999 as a decimal string: nextInt(9999) gives 0 to 9998,
 * and the +1 shifts that up.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import java.util.Random;

public class RandomNumberUtils {
    /**
     * 随机数
     */
    public static String randomNumber() {
        Random ran = new Random();
        String number = "";
        try {
            int i = ran.nextInt(9999) + 1;
            number = String.valueOf(i);
            if (TextUtils.isEmpty(number)) {
                number = "";
            }
            return number;
        } catch (Exception e) {
            number = "";
        }
        return number;
    }
}
