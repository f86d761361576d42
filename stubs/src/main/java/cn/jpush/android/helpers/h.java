// Stand-in for an obfuscated JPush SDK helper (not served), as the first-commit PushReceiver calls it.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class h {
    /** Builds a message entity from a broadcast sent by another app's push connection. */
    public static cn.jpush.android.data.a a(Context context, String packageName, String msgId, String content, String appId) {
        if (content == null) {
            return null;
        }
        cn.jpush.android.data.a entity = new cn.jpush.android.data.a();
        entity.content = content;
        return entity;
    }

    /** Hands the message to this app's receivers. */
    public static void a(Context context, cn.jpush.android.data.a entity) {
        JPushInterface.pushMessage(null, entity.content);
    }
}
