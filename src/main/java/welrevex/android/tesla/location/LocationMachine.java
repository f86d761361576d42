/*
 * Abstract location source built on the AMap location client. locate creates the client once,
 * registers a listener and starts periodic updates, and pause drops the watcher and stops updates.
 * A subclass decides how each fix is stored through cacheNewLocation.
 */
package welrevex.android.tesla.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.tordavia.android2.base.util.LogUtils;

/**
 * 定位：locate()开始连续定位，每次定位成功先缓存（cacheNewLocation），再通知LocationWatcher；pause()停止定位。
 */
public abstract class LocationMachine {

    private static final String TAG = "LocationMachine";

    private AMapLocationClient mLocationClient;
    private LocationWatcher mWatcher;

    private final AMapLocationListener mListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null callback is ignored, so neither the cache nor the watcher hears of it.
            if (location == null) {
                return;
            }
            if (location.getErrorCode() == 0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Caching comes before the watcher call and happens even when there is no watcher,
                // so the stored location is current before any listener reacts.
                cacheNewLocation(latLng, location.getCity());
                if (mWatcher != null) {
                    mWatcher.location(latLng, location.getAddress());
                }
            } else {
                LogUtils.e(TAG, "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
                if (mWatcher != null) {
                    mWatcher.fail(location.getErrorInfo());
                }
            }
        }
    };

    public void locate(Context ctx, LocationWatcher watcher) {
        // Replaces any earlier watcher; a second locate call rebinds and restarts without creating
        // a new client.
        mWatcher = watcher;
        if (mLocationClient == null) {
            // Using the application context keeps the client from holding on to the calling
            // Activity.
            mLocationClient = new AMapLocationClient(ctx.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // High-accuracy mode, with a fix every 2000 ms.
            option.setInterval(2000);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(mListener);
        }
        mLocationClient.startLocation();
    }

    public void pause() {
        // The watcher is cleared first, so a callback that arrives after the stop still reaches
        // cacheNewLocation but no watcher.
        mWatcher = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 保存新定位到的位置和城市名
     */
    public abstract void cacheNewLocation(LatLng latLng, String cityName);

    public interface LocationWatcher {
        void location(LatLng ll, String address);

        void fail(String msg);
    }
}
