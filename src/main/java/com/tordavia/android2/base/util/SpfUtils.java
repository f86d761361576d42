/*
 * Reads and writes one private SharedPreferences file through the application context, so any
 * Context passed in reaches the same store. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.tordavia.android2.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences(一个文件)读写
 */
public final class SpfUtils {

    private static final String FILE_NAME = "tesla_preferences";

    private SpfUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串, value为null时删除该项
     */
    public static void keepPreference(Context context, String key, String value) {
        // Alias of saveString; getPreference forwards to getString in the same way.
        saveString(context, key, value);
    }

    public static String getPreference(Context context, String key) {
        return getString(context, key);
    }

    public static void saveString(Context context, String key, String value) {
        if (value == null) {
            sp(context).edit().remove(key).apply();
        } else {
            sp(context).edit().putString(key, value).apply();
        }
    }

    /**
     * 没有该项时返回""
     */
    public static String getString(Context context, String key) {
        // A stored empty string and a missing key read the same.
        return sp(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }
}
