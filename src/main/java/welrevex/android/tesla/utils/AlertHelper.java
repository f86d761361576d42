/*
 * Offers a phone number in a bottom item list and, once an entry is picked, asks for confirmation
 * before opening the system dialer with that number. The list's click callback hands the chosen
 * text to the confirm dialog, and that dialog's yes branch builds the dial intent.
 */
package welrevex.android.tesla.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.Arrays;

import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.ui.DefaultDialog;

public class AlertHelper {

    /**
     * 默认拨打电话提示dialog
     *
     * @param mContext 上下文
     */
    public static void makeDefaultPhoneCallDialog(Activity mContext) {
        // The same array backs both the shown list and the lookup in the click callback, so the
        // click index always points at the entry that was shown.
        final CharSequence[] phones = new CharSequence[]{"010-55501234"};
        StyledDialog.buildBottomItemDialog(Arrays.asList(phones), "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int which) {
                makePhoneCallConfirmDialog(mContext, phones[which].toString());
            }
        }).show();
    }

    /**
     * 拨打电话确认dialog
     *
     * @param mContext 上下文
     * @param phone    电话号码
     */
    public static void makePhoneCallConfirmDialog(Activity mContext,
                                                  final String phone) {
        DialogHelper.showDefaultDialog(mContext, phone, new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        // ACTION_DIAL only fills the number into the dialer; the user still has to
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                    // Declining just closes the dialog with no further action.
                    @Override
                    public void onNo() {
                    }
                }
        );
    }
}
