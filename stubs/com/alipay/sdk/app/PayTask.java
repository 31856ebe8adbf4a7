// Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry here). There is no
// Alipay app or server on this machine, so every payment ends unpaid: the result is "6001"
// (cancelled), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order; answers with resultStatus, result and memo as the SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
