// Stand-in for hss01248 DialogUtil's dialog builder (not served): a platform AlertDialog at the bottom of the screen.
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class ConfigBean {
    private final Activity activity;
    private final List<? extends CharSequence> items;
    private final CharSequence bottomTxt;
    private final MyItemDialogListener listener;

    public ConfigBean(Activity activity, List<? extends CharSequence> items, CharSequence bottomTxt,
                      MyItemDialogListener listener) {
        this.activity = activity;
        this.items = items;
        this.bottomTxt = bottomTxt;
        this.listener = listener;
    }

    /**
     * Shows a plain platform AlertDialog list with the bottom text as its negative button, not the
     * library's own styled bottom sheet.
     */
    public Dialog show() {
        final CharSequence[] array = items.toArray(new CharSequence[0]);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(array, (d, which) -> listener.onItemClick(array[which], which))
                .setNegativeButton(bottomTxt, (d, which) -> listener.onBottomBtnClick())
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
