// Stand-in for the Alipay SDK's PayTask (billing; Alipay can't be had here): every payment answers
// unpaid, resultStatus "6001" (the payer cancelled). Only a test's own call to setNextResult may make
// the next answer another status, such as "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is ignored; Alipay's PayTask shows the payment from it.
 */
public class PayTask {
    private static final String UNPAID = "6001";
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next payV2 only; later calls answer unpaid again. */
    public static synchronized void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    private static synchronized String takeResult() {
        String status = nextResult != null ? nextResult : UNPAID;
        nextResult = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = takeResult();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "用户取消" : "");
        return result;
    }
}
