// Stand-in for UnionPay's pay screen (UPPay SDK, not served; declared in the manifest as the SDK asks). Billing: it
// takes no payment and returns pay_result "cancel" unless a test itself sets another answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static volatile String testResult;

    /** For tests only: the pay_result ("success", "fail", "cancel") the next payments return (null = "cancel"). */
    public static void setResultForTest(String payResult) {
        testResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String r = testResult;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", r != null ? r : "cancel"));
        finish();
    }
}
