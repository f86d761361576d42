/*
 * Converts dp to pixels using the screen density, rounding half up to a whole-pixel value returned
 * as float.
 */
package welrevex.android.tesla.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
