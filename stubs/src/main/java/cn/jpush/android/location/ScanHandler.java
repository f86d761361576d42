// Stand-in for JPush's ScanHandler (not served): the Handler type the first-commit LocationScanner posts its scan steps to.
package cn.jpush.android.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ScanHandler extends Handler {
    private final LocationScanner scanner;

    public ScanHandler(LocationScanner scanner) {
        super(Looper.getMainLooper());
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5) { // Wi-Fi off or scan done: report what was collected
            scanner.onScan();
        }
    }
}
