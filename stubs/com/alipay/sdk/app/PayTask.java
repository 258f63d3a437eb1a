// Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment is made; every order answers "6001" (cancelled by the user).
// Only tests may set paidForTests, which makes orders answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = paidForTests && orderInfo != null && !orderInfo.isEmpty();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "操作已经取消。");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
