// Stand-in for the ByteDance/Toutiao game event helper (com.bytedance.applog.GameReportHelper): records events through AppLog.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // Records only count, success and amount; other arguments are dropped.
        AppLog.record("purchase " + contentNumber + " " + isSuccess + " " + currencyAmount);
    }
}
