// Stand-in for an obfuscated JPush SDK class (not served), only as far as the first-commit PushReceiver calls it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class n {
    /** Reports that a message was handled. */
    public static void a(Context context, String msgId) {
        Log.d("JPush", "message handled: " + msgId);
    }
}
