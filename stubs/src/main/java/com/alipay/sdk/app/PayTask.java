// Stand-in for Alipay's PayTask (Alipay SDK, not served). Billing: no payment can be made here, so every pay()
// answers the raw result of an unpaid order (6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** Raw Alipay result string: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Fixed here; Alipay prompts payment.
        return UNPAID;
    }
}
