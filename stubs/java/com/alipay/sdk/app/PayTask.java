// Plain stand-in for the Alipay SDK (not the vendor's code): only what the app calls. Nothing reaches Alipay: every payment answers
// unpaid (6001, cancelled by the user) unless a test itself sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** What payV2 answers: "6001" (cancelled) unless a test sets another status, e.g. "9000". */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {}

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "cancelled");
        return result;
    }
}
