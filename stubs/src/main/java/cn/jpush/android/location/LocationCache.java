// Stand-in for JPush's LocationCache (not served), as the first-commit LocationScanner uses it: keeps the last
// network-provider fix from Android's LocationManager as "lat,lng".
package cn.jpush.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationCache implements LocationListener {
    private final LocationManager manager;
    private String cachedValue;
    private long cachedTime;

    public LocationCache(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public String getCachedValue() {
        return cachedValue;
    }

    public long getCachedTime() {
        return cachedTime;
    }

    public boolean isEnabled() {
        return manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void start() {
        try {
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException ignored) {
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        cachedValue = location.getLatitude() + "," + location.getLongitude();
        cachedTime = location.getTime();
    }
}
