// Stand-in for JPush's Logger (not served); the decompiled first-commit callers pass nothing, so there is nothing to log
// except the (tag, msg) form.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    public static void debug() {
    }

    public static void verbose() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error() {
    }

    public static void failure() {
    }

    public static void exception() {
    }
}
