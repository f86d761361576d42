// Stand-in for UnionPay's UPPayAssistEx (UPPay SDK, not served). Billing: it opens the stand-in pay screen, which
// answers "cancel" (unpaid) through onActivityResult, unless a test itself sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // This stub always returns PLUGIN_VALID, while UnionPay's SDK can report that its payment
        // plugin is missing.
        return PLUGIN_VALID;
    }
}
