/*
 * Keeps one process-wide list of activities in the order they were added, with the last entry
 * treated as the top. Every method synchronizes on the single instance, so calls from any thread
 * see one consistent list. The finishing methods take an activity off the list and call finish
 * only if it is not already finishing.
 */
package com.tordavia.android2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中所有打开的Activity的栈, 由BaseActivity在onCreate/onDestroy时维护
 */
public final class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * 添加Activity到栈顶
     */
    public synchronized void addActivity(Activity activity) {
        // Null and activities already listed are ignored, so adding one a second time does not
        // move it to the top.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /**
     * 从栈中移除Activity(不结束它)
     */
    public synchronized void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 当前Activity(栈顶), 没有时返回null
     */
    public synchronized Activity currentActivity() {
        // Scans down from the end and skips activities that are finishing, so one still listed but
        // on its way out is not returned.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity(Activity) removes entries during the loop; the
        // match is on the exact class, so subclasses are left alone.
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(mActivityStack);
        // Clearing before the loop means the removeActivity calls made by the finishing activities
        // find nothing left to remove.
        mActivityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
