// Stands in for the AMap navigation SDK (not reachable from the registries): one navigator per process. It reports
// onInitNaviSuccess once made; a walking or driving route is the straight line between the points (failing with 3/6
// for a missing start/end, and a walking one with 20 beyond 100 km); startNavi needs a route and reports onStartNavi,
// then follows the device's fixes (Android's LocationManager, GPS converted to GCJ-02) and reports
// onArriveDestination within 20 m of the end.
// Nothing is drawn or spoken. Listeners are called on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int DrivingDefault = 0;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private double routeLength = -1;
    private boolean navigating;
    private final Context context;
    private NaviLatLng end;
    private final LocationListener follower = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            LatLng at = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
            if (navigating && PoiData.distance(at.latitude, at.longitude, end.getLatitude(), end.getLongitude()) <= 20) {
                stopNavi();
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onArriveDestination();
                }
            }
        }
    };

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onInitNaviSuccess();
                }
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Speed (km/h) of emulated navigation; the stand-in runs GPS navigation only, so it has none to set. */
    public void setEmulatorNaviSpeed(int speed) {
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, 100000);
    }

    /** The first start and end count; way points and the strategy change nothing on a straight line. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from.isEmpty() ? null : from.get(0), to.isEmpty() ? null : to.get(0), Double.MAX_VALUE);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double longest) {
        final int error;
        if (from == null) {
            error = 3;
        } else if (to == null) {
            error = 6;
        } else {
            end = to;
            routeLength = PoiData.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
            error = routeLength > longest ? 20 : 0;
        }
        if (error != 0) {
            routeLength = -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    if (error == 0) {
                        l.onCalculateRouteSuccess();
                    } else {
                        l.onCalculateRouteFailure(error);
                    }
                }
            }
        });
        return error == 0;
    }

    /**
     * Any type follows the device's fixes. The SDK's emulator mode, which moves along the route by
     * itself, is not imitated.
     */
    public boolean startNavi(final int type) {
        if (routeLength < 0) {
            return false;
        }
        navigating = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 1000, 0f, follower, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // without location permission there are no fixes to follow, as on a device
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onStartNavi(type);
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(follower);
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
