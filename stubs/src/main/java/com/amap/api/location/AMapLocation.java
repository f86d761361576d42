// Stands in for the AMap location SDK (not reachable from the registries): a fix in GCJ-02 with its error code
// (0 = success) and, from the stand-in's POI data, its city and address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PoiData;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix, double latitude, double longitude) {
        super(fix);
        setLatitude(latitude);
        setLongitude(longitude);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return errorCode == 0 ? PoiData.city(getLatitude(), getLongitude()) : "";
    }

    public String getAddress() {
        return errorCode == 0 ? PoiData.address(getLatitude(), getLongitude(), 200) : "";
    }
}
