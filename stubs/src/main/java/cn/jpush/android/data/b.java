// Stand-in for an obfuscated JPush SDK class (not served), as the first-commit PushReceiver calls it.
package cn.jpush.android.data;

import android.content.Context;

public class b {
    /** The message id a pushed data string carries (the part before its first ','). */
    public static String a(Context context, String data) {
        if (data == null) {
            return null;
        }
        int i = data.indexOf(',');
        return i < 0 ? data : data.substring(0, i);
    }
}
