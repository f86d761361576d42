// Stands in for the AMap map SDK (not reachable from the registries): how the my-location dot is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The stand-in draws no accuracy circle, so its stroke has nothing to colour. */
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    /** The stand-in draws no accuracy circle. */
    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
