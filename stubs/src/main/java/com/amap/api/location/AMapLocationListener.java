// Stands in for the AMap location SDK (not reachable from the registries): receives location fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
