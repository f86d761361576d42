/*
 * Static helpers for push setup. Both use the application context from AppContext, so callers do
 * not pass a context.
 */
package welrevex.android.tesla.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tordavia.android2.base.util.LogUtils;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.SecurityHelper;

/**
 * 极光推送：恢复推送；登录后把本设备(registrationId)绑定到当前用户(别名为用户id)，推送按用户送达。
 */
public class JPushHelper {

    private static final String TAG = "JPushHelper";

    /**
     * 恢复推送
     */
    public static void resumePush() {
        Context context = AppContext.getInstance();
        // Resumes only when push is stopped, so an already running push service is left untouched.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    /**
     * 登录成功后绑定当前用户
     */
    public static void setRegistrationId() {
        Context context = AppContext.getInstance();
        // The registration id is only read for the log line below.
        String registrationId = JPushInterface.getRegistrationID(context);
        // The alias stays null when no user is logged in or the user object is missing, and
        // setAlias is still called with that null.
        String alias = null;
        if (SecurityHelper.isLogin() && SecurityHelper.findUserData().getUser() != null) {
            alias = String.valueOf(SecurityHelper.findUserData().getUser().getId());
        }
        JPushInterface.setAlias(context, 0, alias);
        LogUtils.d(TAG, "registrationId: " + registrationId + ", alias: " + alias);
    }
}
