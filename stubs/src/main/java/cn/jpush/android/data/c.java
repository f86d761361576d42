// Stand-in for an obfuscated JPush message entity (not served), as the first-commit PushReceiver uses it.
package cn.jpush.android.data;

import java.io.Serializable;

public class c implements Serializable {
    /** Message id. */
    public String c;

    /** Whether the message carries a downloaded file to open. */
    public boolean a() {
        return false;
    }
}
