/*
 * Immutable event carrying a picked map position and its name; it uses the maps LatLng type, not
 * the services LatLonPoint.
 */
package welrevex.android.tesla.event;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上选定的位置
 */
public class LatlngPickEvent {
    private final LatLng position;
    private final String name;

    public LatlngPickEvent(LatLng position, String name) {
        this.position = position;
        this.name = name;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
