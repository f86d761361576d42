/*
 * Offers phone-call prompts. A bottom sheet lists fixed numbers, and picking one opens a confirm
 * dialog. Confirming launches the system dialer with that number filled in; it does not place the
 * call.
 */
package welrevex.android.tesla.utils.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.Arrays;

import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.ui.DefaultDialog;

public class AlertHelper {

    public static void makeDefaultPhoneCallDialog(Activity mContext) {
        final CharSequence[] phones = {"021-55501234"};
        StyledDialog.buildBottomItemDialog(Arrays.asList(phones), "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // position indexes the same phones array that fed the sheet, so the list order and
                // the array order must stay aligned.
                makePhoneCallConfirmDialog(mContext, phones[position].toString());

            }
        }).show();
    }

    public static void makePhoneCallConfirmDialog(final Activity mContext, final String phone) {
        DialogHelper.showDefaultDialog(mContext, phone,
                new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        Intent dialIntent = new Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task; ACTION_DIAL
                        // only fills in the number, so no call permission is needed.
                        dialIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(dialIntent);
                    }

                    @Override
                    public void onNo() {
                    }
                });
    }
}
