// Stand-in for an obfuscated JPush SDK class (not served), as the first-commit PushReceiver calls it.
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class p {
    /** Called when the device wakes up: keeps the push service bound to the application. */
    public static void c(Context context) {
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.init(context);
        }
    }
}
