/*
 * Carries a place chosen in a search (name, address, city and an AMap LatLonPoint), which
 * SearchPlaceEvent passes on.
 */
package welrevex.android.tesla.entity;

import com.amap.api.services.core.LatLonPoint;
import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 送你: 选中的地点
 */
public class SearchPlaceEntity extends BaseEntity {
    private String name;
    private String address;
    private String city;
    /**
     * Stays null until setPoint is called, so readers of getPoint must handle a missing point.
     */
    private LatLonPoint point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
