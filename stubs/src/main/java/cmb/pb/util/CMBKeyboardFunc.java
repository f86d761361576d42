// Stand-in for CMB's secure-keyboard helper (CMB SDK, not served). Billing: the bank's keyboard calls
// (http://cmbls/...) are taken but no keyboard exists here, so no card password can be entered and nothing is paid.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

public class CMBKeyboardFunc {
    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /** True when the URL is a CMB keyboard call, which is then handled (refused); false leaves it to the WebView. */
    public boolean HandleUrlCall(WebView view, String url) {
        if (url == null || !url.startsWith("http://cmbls/")) {
            return false;
        }
        // Toast only; the real SDK opens its keyboard.
        Toast.makeText(activity, "招商银行安全键盘不可用", Toast.LENGTH_SHORT).show();
        return true;
    }
}
