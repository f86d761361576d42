/*
 * Modal prompt with a title, a scrollable message and either Yes/No buttons or a lone Yes. Both
 * button clicks go through onClick, which dismisses first and then calls onYes or onNo. A back-key
 * cancel calls onNo, and touching outside never closes it.
 */
package welrevex.android.tesla.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import welrevex.android.tesla.R;

/**
 * 默认的提示对话框: 标题, 内容, "确定"/"取消"两个按钮(或只有"确定")
 */
public class DefaultDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the user's choice; onNo also covers a back-key cancel.
     */
    public interface DialogClickListener {
        void onYes();

        void onNo();
    }

    private final DialogClickListener mListener;

    /**
     * @param title
     *            标题, 为空时显示"提示"
     * @param single
     *            true时只有"确定"按钮
     * @param listener
     *            可以为null
     */
    public DefaultDialog(Context context, String title, CharSequence message, boolean single,
            DialogClickListener listener) {
        super(context, R.style.MyDialogStyle);
        mListener = listener;
        setContentView(R.layout.fw_dialog_default);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) findViewById(R.id.fw_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView tvMessage = (TextView) findViewById(R.id.fw_dialog_message);
        tvMessage.setText(message);
        // Lets a long message scroll inside its text view instead of growing the dialog.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());

        findViewById(R.id.fw_dialog_yes).setOnClickListener(this);
        View no = findViewById(R.id.fw_dialog_no);
        // In single mode the No button and its divider are hidden and get no listener, so only Yes
        // or the back key can close the dialog.
        if (single) {
            no.setVisibility(View.GONE);
            findViewById(R.id.fw_dialog_divider).setVisibility(View.GONE);
        } else {
            no.setOnClickListener(this);
        }
        // 返回键关闭视为取消
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onNo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // dismiss does not fire the cancel listener, so a button press never reports onNo twice.
        // The dialog closes even when the listener is null.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.fw_dialog_yes) {
            mListener.onYes();
        } else {
            mListener.onNo();
        }
    }
}
