/*
 * Holds one shared Vibrator, which prepare must set before vibrate or destroy is called.
 */
package welrevex.android.tesla.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 描述：  震动
 */

public class VibrateUtil {

    private static Vibrator vibrator;

    public static void prepare(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * @param pattern  震动模式，偶下标时间表示延迟，奇下标时间表示振动，例如：[3000,1000,500,500,2000,500]，振动效果
     *                 是 延迟3s，震动1s，延迟500ms，震动500ms，延迟2s，震动500ms
     * @param repeater 从pattern中该下标开始重复。-1表示只振动一次
     */
    public static void vibrate(long[] pattern, int repeater) {
        vibrator.vibrate(pattern, repeater);
    }

    public static void destroy() {
        // Stops any running pattern, including a repeating one, and then drops the service, so
        // prepare must be called again before the next vibration.
        vibrator.cancel();
        vibrator = null;
    }
}
