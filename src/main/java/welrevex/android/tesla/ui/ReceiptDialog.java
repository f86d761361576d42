/*
 * A dialog that shows the receipt_dialog layout and forwards taps on its OK button to a listener
 * set through setonRecepitclick. Until a listener is set, taps do nothing, and this code never
 * dismisses the dialog itself.
 */
package welrevex.android.tesla.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import welrevex.android.tesla.R;

public class ReceiptDialog extends Dialog {
    private OnBtnOkCLick onbtnonclick;
    private Context context;
    private View customView;
    private Button btn_ok;

    public ReceiptDialog(Context context) {
        super(context);
        inint(context);

    }

    public ReceiptDialog(Context context, int themeResId) {
        super(context, themeResId);
        inint(context);
    }

    /**
     * Both constructors call this, so the layout and button wiring are the same whatever theme is
     * used.
     */
    private void inint(Context context) {

        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.receipt_dialog, null);

        btn_ok = (Button) customView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (onbtnonclick!=null){
                   onbtnonclick.OnBtnOkClick();
               }
            }
        });
        setContentView(customView);
    }

    public void setonRecepitclick(OnBtnOkCLick onbtnonclick){
        this.onbtnonclick = onbtnonclick;
    }
    /**
     * A single callback, invoked on each OK tap.
     */
    public interface OnBtnOkCLick{
        public void OnBtnOkClick();
    }
}
