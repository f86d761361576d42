/*
 * Builds and shows the app's DefaultDialog variants: a two-button prompt, a one-button prompt, a
 * login-timeout notice and a parking-fee breakdown. Every public method goes through the private
 * show. show skips building the dialog when the context is null or is a finishing Activity, and
 * then returns null, so callers that keep the dialog must check for null.
 */
package welrevex.android.tesla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tordavia.android2.base.util.DoubleUtils;

import java.util.List;

import welrevex.android.tesla.entity.ParkingDetail;
import welrevex.android.tesla.ui.DefaultDialog;
import welrevex.android.tesla.ui.GeneralLoginActivity;

/**
 * 应用中常用的对话框
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * "确定"/"取消"对话框
     */
    public static void showDefaultDialog(Activity context, CharSequence msg, DefaultDialog.DialogClickListener listener) {
        // The title is null, and false asks DefaultDialog for both buttons.
        show(context, null, msg, false, listener);
    }

    /**
     * 只有"确定"按钮的对话框
     */
    public static void showDefaultSingleDialog(Context context, String msg, DefaultDialog.DialogClickListener listener) {
        // true asks DefaultDialog for the confirm button only. The listener is passed through
        // unchanged.
        show(context, null, msg, true, listener);
    }

    /**
     * 登录超时, 确定后打开登录页
     */
    public static void showLoginTimeoutDialog(final Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        // Falls back to the stock timeout text when msg is null or empty.
        String text = TextUtils.isEmpty(msg) ? activity.getString(R.string.fw_login_timeout) : msg;
        DefaultDialog dialog = show(activity, null, text, true, new DefaultDialog.DialogClickListener() {
            @Override
            public void onYes() {
                activity.startActivity(new Intent(activity, GeneralLoginActivity.class));
            }

            @Override
            public void onNo() {
            }
        });
        // show returns null for a finishing activity, so the cancelable flag is only set on a
        // dialog that was really shown. With the flag off, the dialog is meant to be closed
        // through its button, which opens the login screen.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * 停车费明细
     */
    public static void showParkingDetailDialog(Context context, List<ParkingDetail> details) {
        StringBuilder text = new StringBuilder();
        // context must not be null here, because getString is called on it before show gets to its
        // null check.
        if (details == null || details.isEmpty()) {
            text.append(context.getString(R.string.fw_parking_no_record));
        } else {
            for (ParkingDetail detail : details) {
                // The separator is added only before the second and later entries. Two records are
                // therefore split by one blank line, and the text never starts or ends with one.
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(detail.getParkName()).append('\n');
                text.append(detail.getInTime()).append(" 至 ").append(detail.getOutTime()).append('\n');
                // The fee is passed through DoubleUtils.round2 and followed by the currency unit.
                text.append(DoubleUtils.round2(detail.getParkingFee())).append("元");
            }
        }
        show(context, context.getString(R.string.fw_parking_detail_title), text.toString(), true, null);
    }

    private static DefaultDialog show(Context context, String title, CharSequence msg, boolean single,
            DefaultDialog.DialogClickListener listener) {
        // A null context or an Activity that is finishing gets no dialog. Returning null tells the
        // caller that nothing was shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        DefaultDialog dialog = new DefaultDialog(context, title, msg, single, listener);
        dialog.show();
        return dialog;
    }
}
