// Stand-in for JPush's JPushInterface (cn.jpush:jpush-android, not served): a plain in-process push service.
// It delivers the JPush broadcasts that the app's receiver listens for when a test or the server stand-in calls push*().
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_standin";
    private static Context appContext;
    private static boolean running;
    private static String alias;

    /** Starts the push service for this app (as JPush's init does). */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        running = true;
    }

    public static void resumePush(Context context) {
        init(context);
    }

    public static synchronized boolean isPushStopped(Context context) {
        return appContext == null || !running;
    }

    /** The id this device is registered under; made once and kept. */
    public static synchronized String getRegistrationID(Context context) {
        appContext = context.getApplicationContext();
        String id = prefs().getString("registrationId", null);
        if (id == null) {
            // Made locally on first call and kept; real JPush gets this id from its server after
            // registering.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs().edit().putString("registrationId", id).apply();
        }
        return id;
    }

    /** Binds this device to an alias (e.g. the logged-in user); null or "" unbinds. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        appContext = context.getApplicationContext();
        // Set at once, with no server call or result callback, unlike the asynchronous setAlias of
        // JPush.
        alias = (newAlias == null || newAlias.length() == 0) ? null : newAlias;
    }

    /** Pushes a custom message; alias null = every device. Returns false when it did not reach this device. */
    public static boolean pushMessage(String toAlias, String message) {
        return deliver(ACTION_MESSAGE_RECEIVED, EXTRA_MESSAGE, toAlias, message);
    }

    /** Pushes a notification whose extras (JSON) reach the app as EXTRA_EXTRA. */
    public static boolean pushNotification(String toAlias, String extras) {
        return deliver(ACTION_NOTIFICATION_RECEIVED, EXTRA_EXTRA, toAlias, extras);
    }

    private static boolean deliver(String action, String key, String toAlias, String value) {
        Context ctx;
        synchronized (JPushInterface.class) {
            if (appContext == null || !running || (toAlias != null && !toAlias.equals(alias))) {
                return false;
            }
            ctx = appContext;
        }
        Intent intent = new Intent(action);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(key, value);
        ctx.sendBroadcast(intent);
        return true;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
