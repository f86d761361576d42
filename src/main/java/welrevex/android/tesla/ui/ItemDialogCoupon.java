/*
 * A dialog with one text field and an OK button that passes the trimmed entry to a registered
 * OnDialogClick listener. Both constructors inflate the layout through inint. The dialog neither
 * dismisses itself nor checks the code, so the listener must handle both.
 */
package welrevex.android.tesla.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welrevex.android.tesla.R;

public class ItemDialogCoupon extends Dialog {
	private Context context;
	private EditText et_coupon;
	private Button btn_ok;
	private View customView;
	private OnDialogClick ondialogclick;
	public ItemDialogCoupon(Context context, int theme) {
		super(context, theme);
        this.context = context;
        inint(context);
	}
	
	public ItemDialogCoupon(Context context) {
		super(context);
		inint(context);
	}
	
	private void inint(Context context){
		this.context = context;
		customView = LayoutInflater.from(context).inflate(R.layout.item_dialog_coupon, null);
		et_coupon = (EditText) customView.findViewById(R.id.et_conpon);
		btn_ok = (Button) customView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				String code = et_coupon.getText().toString().trim();
				// With no listener set, the tap does nothing, and an empty entry is passed on
				// unchanged as an empty string.
				if(ondialogclick != null){
					ondialogclick.OnBtnClick(code);
				}
			}
		});
		setContentView(customView);
	}
	
	/**
	 * The listener can be set or replaced at any time, because the click handler reads this field
	 * at tap time.
	 */
	public void setOnDialogClick(OnDialogClick ondialogclick){
		this.ondialogclick = ondialogclick;
	}
	
	public interface OnDialogClick{
		public void OnBtnClick(String code);
	}
}
