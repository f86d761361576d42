/*
 * Receives JPush broadcasts and routes them by action. For a custom message it passes the message
 * text, and for a received notification it passes the extra JSON, to MessageHelper.receiveMessage.
 * For an opened notification it starts MsgCenterActivity with the broadcast's extras. Other
 * actions are ignored.
 */
package welrevex.android.tesla.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.tordavia.android2.base.util.LogUtils;

import welrevex.android.tesla.ui.MsgCenterActivity;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.e(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			MessageHelper.receiveMessage(bundle
					.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LogUtils.e(TAG,
					"[MyReceiver] 接收到推送下来的通知: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			MessageHelper.receiveMessage(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Intent pushIntent = new Intent(context, MsgCenterActivity.class);
			pushIntent.putExtras(bundle);
			// NEW_TASK is needed because startActivity is called from a receiver context rather
			// than an Activity. CLEAR_TOP reuses an existing MsgCenterActivity by clearing the
			// activities above it.
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(pushIntent);
		}
			
	}
}
