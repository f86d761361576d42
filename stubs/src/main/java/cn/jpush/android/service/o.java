// Stand-in for an obfuscated JPush SDK class (not served): describes package events for the report helper.
package cn.jpush.android.service;

public class o {
    public static String a(String packageName) {
        return "added:" + packageName;
    }

    public static String b(String packageName) {
        return "removed:" + packageName;
    }
}
