/*
 * Speaks text through one app-wide TextToSpeech engine created on first use and kept in a static
 * field.
 */
package welrevex.android.tesla.utils.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.tordavia.android2.base.util.LogUtils;

public class SpeechUtil {

    private static final String TAG = "SpeechUtil";

    private static TextToSpeech textToSpeech = null;

    public static void speak(Context context, final String text) {
        if (textToSpeech == null) {
            // The first call speaks only from the init callback, once status is SUCCESS; on
            // failure it logs and that text is dropped.
            textToSpeech = new TextToSpeech(context, status -> {
                //初始化成功回调
                if (status == TextToSpeech.SUCCESS) {
                    realSpeak(text);
                } else {
                    LogUtils.e(TAG, "初始化失败");
                }
            });
        } else {
            realSpeak(text);
        }

    }

    /**
     * QUEUE_ADD queues the text after whatever is already being spoken instead of interrupting it;
     * null or empty text is skipped.
     */
    private static void realSpeak(String text) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        //朗读
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
    }
}
