/*
 * Shows a dialog built from the drop_off_dialog layout and forwards its two taps, on the
 * btn_dropoff button and on the tv_call text, to one OnBtnOkCLick listener. Both constructors call
 * inint, which inflates the layout, wires the clicks and sets the result as the content view.
 */
package welrevex.android.tesla.entity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import welrevex.android.tesla.R;

public class DropOffDialog extends Dialog {
	private Button btn_dropOff;
	private Context context;
	private View customView;
	private OnBtnOkCLick onbtnokclick;

	public DropOffDialog(Context context) {
		super(context);
		inint(context);
	}

	public DropOffDialog(Context context, int theme) {
		super(context, theme);
		inint(context);
	}

	public void inint(final Context context) {
		this.context = context;
		// 获取自定义Dialog布局中的控件
		customView = LayoutInflater.from(context).inflate(
				R.layout.drop_off_dialog, null);
		btn_dropOff = (Button) customView.findViewById(R.id.btn_dropoff);
		btn_dropOff.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after construction. Taps
				// before setonDropOffclick runs are ignored, and the dialog does not dismiss
				// itself.
				if (onbtnokclick != null) {
					onbtnokclick.OnBtnOkClick();
				}
			}
		});

		((TextView) customView.findViewById(R.id.tv_call)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onbtnokclick != null) {
					onbtnokclick.onCallClick();
				}
			}
		});

		setContentView(customView);

	}

	public void setonDropOffclick(OnBtnOkCLick onbtnokclick) {
		this.onbtnokclick = onbtnokclick;
	}

	public interface OnBtnOkCLick {
		public void OnBtnOkClick();
		public void onCallClick();
	}

}
