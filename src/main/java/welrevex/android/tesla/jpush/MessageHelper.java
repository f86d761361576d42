/*
 * Turns a pushed JSON string into a stored message and, for types other than 7, a system
 * notification. receiveMessage hands its work to AppContext.executeThread. Inside, it parses the
 * JSON, saves a MessageBean through the lazily opened database helper, posts a
 * MessageReceivedEvent, and then calls sendNotification. Two pieces of static state are shared
 * across calls: the cached database helper, and the time of the last notification that played
 * sound. That time limits sound to one notification per two seconds.
 */
package welrevex.android.tesla.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.base.util.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.db.DatabaseHelper;
import welrevex.android.tesla.db.MessageBean;
import welrevex.android.tesla.entity.JsonMessageEntity;
import welrevex.android.tesla.event.MessageReceivedEvent;
import welrevex.android.tesla.ui.MsgCenterActivity;

public abstract class MessageHelper {

    private static final String TAG = "MessageHelper";

    /**
     * Cached helper that getDbHelper creates lazily and replaces once it has closed; read it only
     * through that method.
     */
    private static DatabaseHelper mDbHelper;

    public static void receiveMessage(final String json) {
        // The whole job is wrapped in a Runnable given to AppContext.executeThread, so any failure
        // is handled inside it and never reaches the caller.
        AppContext.executeThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty input is dropped silently and nothing is saved.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Any exception from parsing onward is caught below and only logged, so a
                        // malformed message is lost without being saved.
                        JsonMessageEntity entity = JSON.parseObject(json, JsonMessageEntity.class);
                        // 类型7的消息未登录也保存，但不弹通知
                        if (entity.getType() == 7 || SecurityHelper.isLogin()) {
                            // Example: a type 7 message while logged out is saved with no owner
                            // and no notification, while any other type while logged out is
                            // dropped entirely.
                            MessageBean bean = new MessageBean();
                            bean.setContent(entity.getContent());
                            bean.setCreateTime(System.currentTimeMillis());
                            bean.setRead(false);
                            // The owner is set only when logged in, so type 7 messages saved while
                            // logged out have no owner.
                            if (SecurityHelper.isLogin()) {
                                bean.setOwner(SecurityHelper.findUserData().getUser().getId());
                            }
                            bean.setTitle(entity.getTitle());
                            bean.setImage(entity.getImage());
                            bean.setType(entity.getType());
                            bean.setJson(json);
                            // Saving must come before the notification, which uses bean.getId() as
                            // both its request code and its notification id.
                            getDbHelper().getMessageDao().save(bean);
                            // Subscribers receive the same bean object that was just saved.
                            EventBus.getDefault().post(new MessageReceivedEvent(bean));
                            if (bean.getType() != 7) {
                                sendNotification(bean, entity);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Time in milliseconds of the last notification that played sound. It is shared by all calls
     * and starts at 0, so the first notification always sounds.
     */
    private static long lastNotifyTimestamp = 0;
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @SuppressWarnings("deprecation")
    private static void sendNotification(MessageBean bean, JsonMessageEntity entity) {
        // Does nothing if either argument is null.
        if (null != bean && null != entity) {
            // The custom layout shows the app logo together with the bean's title and content.
            RemoteViews rv = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.item_notification);
            rv.setImageViewResource(R.id.iv_type, R.drawable.logo);
            rv.setTextViewText(R.id.tv_title, bean.getTitle());
            rv.setTextViewText(R.id.tv_content, bean.getContent());
            Notification.Builder mBuilder = new Notification.Builder(AppContext.getInstance());
            mBuilder.setContent(rv);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setTicker(bean.getContent());
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(System.currentTimeMillis());
            Intent notifyIntent = new Intent(AppContext.getInstance(), MsgCenterActivity.class);
            // The bean id is used as the request code here and as the notification id below, so
            // each saved message gets its own notification and pending intent. FLAG_CANCEL_CURRENT
            // replaces any earlier intent that has the same code.
            PendingIntent intent = PendingIntent.getActivity(AppContext.getInstance(), bean.getId().intValue(),
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(intent);
            Notification notification = mBuilder.build();
            // 两秒内的连续通知只亮灯不响铃
            if (System.currentTimeMillis() - lastNotifyTimestamp > 2000) {
                lastNotifyTimestamp = System.currentTimeMillis();
                notification.defaults = Notification.DEFAULT_SOUND;
            } else {
                notification.defaults = Notification.DEFAULT_LIGHTS;
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(bean.getId().intValue(), notification);
        }
    }

    /**
     * 初始化DatabaseHelper
     *
     * @return DatabaseHelper
     */
    public static synchronized DatabaseHelper getDbHelper() {
        // Reopens through OpenHelperManager when nothing is cached or the cached helper has
        // closed. Being synchronized keeps concurrent callers from racing to replace the cached
        // field.
        if (null == mDbHelper || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(AppContext.getInstance(), DatabaseHelper.class);
        }
        return mDbHelper;
    }
}
