// Stands in for the AMap map SDK (not reachable from the registries): converts between map points and screen pixels
// of the map view (Web Mercator, 256 dp tiles, no tilt or rotation).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double scale(CameraPosition camera) {
        return 256 * map.density() * Math.pow(2, camera.zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale(camera);
        return new Point((int) Math.round((x(latLng.longitude) - x(camera.target.longitude)) * scale + map.width() / 2.0),
                (int) Math.round((y(latLng.latitude) - y(camera.target.latitude)) * scale + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale(camera);
        double wx = x(camera.target.longitude) + (point.x - map.width() / 2.0) / scale;
        double wy = y(camera.target.latitude) + (point.y - map.height() / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }
}
