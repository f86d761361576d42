// Stands in for the AMap search SDK (not reachable from the registries). The app only reads walking paths
// (RouteDetailActivity's "walk_path"/"walk_result" extras); this is how one is made, as with the SDK: a straight
// one-step path whose length is the great-circle distance and whose time is that length at walking speed.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    /** Walking speed, metres per second. */
    private static final double WALK_SPEED = 1.2;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public RouteSearch(Context context) {
    }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) {
        LatLonPoint a = query.fromAndTo.from;
        LatLonPoint b = query.fromAndTo.to;
        float distance = (float) PoiData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        long duration = Math.round(distance / WALK_SPEED);
        double p1 = Math.toRadians(a.getLatitude());
        double p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        String direction = DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
        WalkStep step = new WalkStep("向" + direction + "步行" + Math.round(distance) + "米", "", distance, duration,
                Arrays.asList(a, b), "直行", "到达目的地");
        return new WalkRouteResult(Collections.singletonList(
                new WalkPath(distance, duration, Collections.singletonList(step))));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }
}
