// Stand-in for an obfuscated JPush message entity (not served), as the first-commit PushReceiver uses it.
package cn.jpush.android.data;

public class a {
    public String content;
    /** Set when the message came from another app's push connection. */
    public boolean h_2;
}
