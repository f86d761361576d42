/*
 * Reads the display width in pixels from the activity's resource metrics and returns it as a
 * float.
 */
package com.tordavia.android2.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 界面尺寸工具
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * 窗口宽度(像素)
     */
    public static float getWindowWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
