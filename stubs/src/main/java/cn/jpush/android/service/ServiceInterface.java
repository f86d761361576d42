// Stand-in for JPush's ServiceInterface (not served), as the first-commit PushReceiver calls it; drives the stand-in push service.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class ServiceInterface {
    /** Restarts the push service after a package or user event. */
    public static void b(Context context) {
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.init(context);
        }
    }

    /** Acknowledges a pushed data string. */
    public static void b(Context context, String data) {
        Log.d("JPush", "ack " + data);
    }

    /** Starts the push service after a delay (ms). */
    public static void c(final Context context, int delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                b(context);
            }
        }, delayMs);
    }

    /** Whether push is stopped for this app. */
    public static boolean e(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    /** Network up. */
    public static void f(Context context) {
        b(context);
    }

    /** Network down. */
    public static void g(Context context) {
        Log.d("JPush", "network down");
    }
}
