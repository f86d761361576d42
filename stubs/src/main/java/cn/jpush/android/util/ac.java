// Stand-in for JPush's obfuscated logger (not served); the argument-less calls of the decompiled code carry nothing to log.
package cn.jpush.android.util;

import android.util.Log;

public class ac {
    public static void b() {
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e() {
    }
}
