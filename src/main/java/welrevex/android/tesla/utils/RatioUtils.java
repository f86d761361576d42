/*
 * Resizes a view so its width and height keep a given ratio. It derives the missing side from the
 * screen or from a supplied width and writes it into the view's existing layout params.
 */
package welrevex.android.tesla.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：  比例调整工具类
 */

public class RatioUtils {

    /**
     * 按ratioWidth：ratioHeight比例设置view的高度
     */
    public static void adjustHeight(Activity activity,
                                    View view,
                                    int ratioWidth,
                                    int ratioHeight) {
        // Uses the full display width as the base.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        adjustHeight(activity, view, ratioWidth, ratioHeight, width);
    }

    /**
     * 按ratioWidth：ratioHeight比例设置view的高度
     */
    public static void adjustHeight(Activity activity,
                                    View view,
                                    int ratioWidth,
                                    int ratioHeight,
                                    int width) {
        // The view must already have layout params, for example from being inflated or added to a
        // parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast to double keeps 9/16 from being truncated to 0 by integer division. For
        // example, width 1080 at 16:9 gives 1080 × 0.5625 = 607.5, stored as 607.
        double ratio = ratioHeight / (double) ratioWidth;
        int height = (int) (width * ratio);
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /**
     * 按ratioWidth：ratioHeight比例设置view的width
     */
    public static void adjustWidth(Activity activity,
                                   View view,
                                   int ratioWidth,
                                   int ratioHeight) {
        double ratio = ratioWidth / (double) ratioHeight;
        // Unlike adjustHeight, the base here is the full display height; for example, height 1920
        // at ratio 3:4 gives a width of 1440.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = (int) (height * ratio);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }
}
