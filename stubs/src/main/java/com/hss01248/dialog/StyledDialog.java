// Stand-in for hss01248 DialogUtil's StyledDialog (not served). As in the library, init(context) is called once from
// the Application; dialogs are then shown over the activity on top.
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class StyledDialog {
    private static Activity topActivity;
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityResumed(Activity a) { topActivity = a; }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
                });
    }

    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> items, CharSequence bottomTxt,
                                                   MyItemDialogListener listener) {
        if (topActivity == null) {
            throw new IllegalStateException("StyledDialog.init(context) must be called in Application.onCreate");
        }
        return new ConfigBean(topActivity, items, bottomTxt, listener);
    }
}
