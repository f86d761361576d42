// Stand-in for an obfuscated JPush SDK class (not served), only as far as the first-commit PushReceiver calls it.
package cn.jpush.android;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class e {
    /** Whether the push service runs for this app. */
    public static boolean a(Context context) {
        return !JPushInterface.isPushStopped(context);
    }
}
