// Stand-in for an obfuscated JPush message entity (not served): a message with a downloaded file.
package cn.jpush.android.data;

public class i extends c {
    /** Path of the downloaded file. */
    public String P;

    @Override
    public boolean a() {
        return P != null;
    }
}
