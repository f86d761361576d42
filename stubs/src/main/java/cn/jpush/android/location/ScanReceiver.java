// Stand-in for JPush's ScanReceiver (not served): takes the Wi-Fi scan results for the first-commit LocationScanner.
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class ScanReceiver extends BroadcastReceiver {
    private final LocationScanner scanner;

    public ScanReceiver(LocationScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            scanner.setData(scanner.wifiCollector.getWifiData());
            scanner.onScan();
        }
    }
}
