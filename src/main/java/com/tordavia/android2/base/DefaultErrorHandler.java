/*
 * Reports errors to the user by code. Code -1 calls SecurityHelper.logtimeout() and shows the
 * login-timeout dialog on the current activity, and other negative codes do nothing. Non-negative
 * codes show the message as a long toast unless it contains one fixed phrase.
 */
package com.tordavia.android2.base;

import android.widget.Toast;

import com.tordavia.android2.AppManager;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.SecurityHelper;

public final class DefaultErrorHandler implements ErrorHandler {

	@Override
	public void handleError(int type, int errorCode, String errorMessage) {
		if (errorCode < 0) {
			// -1 代表登录超时
			if (errorCode == -1) {
				SecurityHelper.logtimeout();
				DialogHelper.showLoginTimeoutDialog(AppManager.getInstance()
						.currentActivity(), errorMessage);
			}
		} else if (!errorMessage.contains("您没有待处理的订单")) {
			ToastHolder.showToast(AppContext.getInstance()
					.getApplicationContext(), errorMessage,
					Toast.LENGTH_LONG);
		}
	}

}
