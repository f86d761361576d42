// Stand-in for an obfuscated JPush SDK helper (not served), as the first-commit PushReceiver calls it.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class b {
    private static boolean connected = true;

    /** Whether a message of the given type may be shown: only plain messages (empty type) are. */
    public static boolean a(Context context, String data, String type) {
        return type == null || type.length() == 0;
    }

    /** Whether some receiver of this app listens for the action. */
    public static boolean a(Context context, String action, boolean inPackage) {
        Intent intent = new Intent(action);
        if (inPackage) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** Records the network state. */
    public static void a(Context context, boolean isConnected) {
        connected = isConnected;
    }

    /** Whether the device is online. */
    public static boolean o(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return connected && info != null && info.isConnected();
    }

    /** Reports that no receiver is registered for the messages. */
    public static void e(Context context) {
        android.util.Log.w("JPush", "no receiver for JPush messages in " + context.getPackageName());
    }
}
