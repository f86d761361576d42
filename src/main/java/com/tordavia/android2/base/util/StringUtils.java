/*
 * Treats null and whitespace-only strings, such as " \t", as empty.
 */
package com.tordavia.android2.base.util;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null或只含空白字符时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
