/*
 * Speaks text through one shared TextToSpeech engine created on first use.
 */
package welrevex.android.tesla.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.tordavia.android2.base.util.LogUtils;

/**
 * 描述：  语音播放
 */

public class SpeechUtil {

    private static TextToSpeech textToSpeech;
    private static final String TAG = "SpeechUtil";

    public static void speak(Context context, String word) {
        // The engine starts asynchronously, so the first word is spoken from the init callback;
        // later calls speak directly.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, (int initStatus) -> {
                if (initStatus == TextToSpeech.SUCCESS) {
                    realSpeak(word);
                } else {
                    LogUtils.e(TAG, "初始化失败");
                }
            });
        } else {
            realSpeak(word);
        }
    }

    private static void realSpeak(String word) {
        if (TextUtils.isEmpty(word)) return;
        // QUEUE_ADD appends to any speech already playing instead of cutting it off.
        textToSpeech.speak(word, TextToSpeech.QUEUE_ADD, null);
    }
}
