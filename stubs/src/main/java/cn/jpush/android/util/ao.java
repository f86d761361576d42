// Stand-in for an obfuscated JPush string helper (not served), as the first-commit PushReceiver calls it.
package cn.jpush.android.util;

public class ao {
    /** True when the string is null or blank. */
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}
