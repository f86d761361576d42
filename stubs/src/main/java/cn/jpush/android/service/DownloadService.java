// Stand-in for JPush's DownloadService (not served): this push service has no rich-media downloads, so none wait.
package cn.jpush.android.service;

import android.content.Context;

public class DownloadService {
    /** Whether downloads wait for the network. */
    public static boolean a() {
        return false;
    }

    /** Resumes waiting downloads (there are none). */
    public static void a(Context context) {
    }
}
