// Stand-in for an obfuscated JPush SDK class (not served): holds the network state the first-commit PushReceiver sets.
package cn.jpush.android.service;

public class b {
    public static boolean b = true;
}
