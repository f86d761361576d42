// Stand-in for JPush's WifiCollector (not served), as the first-commit LocationScanner uses it: reads the Wi-Fi scan.
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiCollector {
    private final WifiManager wifiManager;

    public WifiCollector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiAvailable() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public JSONArray getWifiData() {
        JSONArray arr = new JSONArray();
        try {
            for (ScanResult r : wifiManager.getScanResults()) {
                JSONObject o = new JSONObject();
                o.put("mac", r.BSSID);
                o.put("ssid", r.SSID);
                o.put("signal", r.level);
                arr.put(o);
            }
        } catch (JSONException | SecurityException e) {
            return null;
        }
        return arr;
    }
}
