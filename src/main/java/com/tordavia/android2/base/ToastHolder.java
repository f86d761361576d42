/*
 * Shows messages through one static Toast. The first call creates it from the given context, and
 * later calls only swap its text and duration and show it again, ignoring their context.
 */
package com.tordavia.android2.base;

import android.content.Context;
import android.widget.Toast;

public final class ToastHolder {

	private static Toast sToast;

	public static void showToast(Context context, String msg, int duration) {
		if (sToast == null) {
			sToast = Toast.makeText(context, msg, duration);
		} else {
			sToast.setText(msg);
			sToast.setDuration(duration);
		}
		sToast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		if (sToast == null) {
			sToast = Toast.makeText(context, resId, duration);
		} else {
			sToast.setText(resId);
			sToast.setDuration(duration);
		}
		sToast.show();
	}
}
