package com.wx.platform.utils;

import android.text.TextUtils;

import java.util.Random;

public class RandomNumberUtils {
    /**
     * 随机数
     */
    public static String randomNumber() {
        Random ran = new Random();
        String pay_num = "";
        try {
            // nextInt(9999) gives 0 to 9998, so the result is 1 to 9999 as decimal text with no
            // padding, e.g. "7". The value is never empty.
            int i = ran.nextInt(9999) + 1;
            pay_num = String.valueOf(i);
            if (TextUtils.isEmpty(pay_num)) {
                pay_num = "";
            }
            return pay_num;
        } catch (Exception e) {
            pay_num = "";
        }
        return pay_num;
    }
}
