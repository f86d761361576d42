/*
 * Formats doubles as fixed-point strings rounded half up, away from zero, so -1.25 to one place
 * gives "-1.3".
 */
package com.tordavia.android2.base.util;

import java.math.BigDecimal;

/**
 * 数值格式化: 四舍五入保留指定位数的小数
 */
public final class DoubleUtils {

    private DoubleUtils() {
    }

    /**
     * 保留两位小数, 例如金额 12.5 -> "12.50"
     */
    public static String round2(double value) {
        return round(value, 2);
    }

    /**
     * 保留一位小数, 例如距离 1.26 -> "1.3"
     */
    public static String round1(double value) {
        return round(value, 1);
    }

    private static String round(double value, int scale) {
        // BigDecimal.valueOf rejects NaN and infinity, so those values print as zero, for example
        // "0.00".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        // valueOf goes through Double.toString, so 2.675 rounds to "2.68".
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
