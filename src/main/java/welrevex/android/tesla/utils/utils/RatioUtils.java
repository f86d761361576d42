/*
 * Resizes a view to keep a source aspect ratio, either scaling its height from a width or scaling
 * its width from the window height.
 */
package welrevex.android.tesla.utils.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class RatioUtils {
    public static void adjustHeight(Activity mContext, View view, int srcWidth, int srcHeight) {
        int windowsWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        adjustHeight(mContext, view, srcWidth, srcHeight, windowsWidth);
    }

    public static void adjustHeight(Activity mContext, View view, int srcWidth, int srcHeight, int displayWidth) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        // For a 750x300 source and display width 1080, the height is 1080 * 0.4 = 432; the 1.0d
        // forces floating division, since integer 300/750 would be 0.
        mLayoutParams.height = (int) (displayWidth * (srcHeight / (srcWidth * 1.0d)));
        view.setLayoutParams(mLayoutParams);
    }

    public static void adjustWidth(Activity mContext, View view, int srcWidth, int srcHeight) {
        int windowsHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();
        // For window height 1920 and a 400x800 source, the width is 1920 * 0.5 = 960.
        int screenWidth = (int) (windowsHeight * (srcWidth / (srcHeight * 1.0d)));
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = screenWidth;
        view.setLayoutParams(mLayoutParams);
    }
}
