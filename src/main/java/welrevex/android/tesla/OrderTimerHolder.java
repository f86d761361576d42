/*
 * Runs one countdown at a time on the main looper, posting an OrderTimerTickEvent every second.
 * start replaces any running countdown and cancel stops it. Both are synchronized on the class
 * because they share the static handler and runnable.
 */
package welrevex.android.tesla;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.event.OrderTimerTickEvent;

/**
 * 预约订单的倒计时：每秒发出一次OrderTimerTickEvent（订单id，剩余秒数），到0为止。
 */
public final class OrderTimerHolder {

    private static Handler sHandler;
    private static Runnable sTick;

    private OrderTimerHolder() {
    }

    public static synchronized void start(final int orderId, final int secondsRemain) {
        // Stops the previous countdown first, so two orders never tick at the same time.
        cancel();
        final Handler handler = new Handler(Looper.getMainLooper());
        sHandler = handler;
        sTick = new Runnable() {
            private int mSecond = secondsRemain;

            @Override
            public void run() {
                EventBus.getDefault().post(new OrderTimerTickEvent(orderId, mSecond));
                // The first tick runs immediately. With secondsRemain = 3 the events carry 3, 2, 1
                // and 0, and after 0 nothing is rescheduled. A negative start posts once and
                // stops.
                if (mSecond > 0) {
                    mSecond--;
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(sTick);
    }

    public static synchronized void cancel() {
        if (sHandler != null) {
            // Removing the pending runnable stops the chain, because each tick reschedules only
            // itself.
            sHandler.removeCallbacks(sTick);
        }
        sHandler = null;
        sTick = null;
    }
}
