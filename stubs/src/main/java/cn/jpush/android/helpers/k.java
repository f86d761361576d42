// Stand-in for JPush's obfuscated report helper (not served): logs what the SDK would report to its server.
package cn.jpush.android.helpers;

import android.content.Context;
import android.util.Log;

public class k {
    public static void a(String msgId, int code, Context context) {
        Log.d("JPush", "report " + code + " for message " + msgId);
    }

    public static void a(Context context, String report) {
        Log.d("JPush", "report " + report);
    }
}
