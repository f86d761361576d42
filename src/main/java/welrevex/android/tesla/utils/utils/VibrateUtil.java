/*
 * Holds the system vibrator in a static field; prepare must run before vibrate or destroy.
 */
package welrevex.android.tesla.utils.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 触发振动
 */

public class VibrateUtil {

    private static Vibrator vibrator;

    public static void prepare(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 控制手机振动
     * pattern：振动与停止交替的时长序列
     * repeat：重复起始下标
     */
    public static void vibrate(long[] pattern, int repeat) {
        // The pattern alternates wait and vibrate durations, starting with a wait; a repeat of -1
        // plays it once.
        vibrator.vibrate(pattern, repeat);
    }

    public static void destroy() {
        vibrator.cancel();
        vibrator = null;
    }

}
