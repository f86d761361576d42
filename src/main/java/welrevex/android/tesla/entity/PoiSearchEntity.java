/*
 * Holds one input-suggestion result: an address name, its district, and a point built from the map
 * SDK's coordinate type.
 */
package welrevex.android.tesla.entity;

import com.amap.api.services.core.LatLonPoint;
import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 输入提示结果
 */
public class PoiSearchEntity extends BaseEntity {
    private String addressName;
    private String district;
    private PointEntity point;

    /**
     * Builds a new PointEntity by copying latitude and longitude, and a null argument clears the
     * point instead of throwing; a bare setPoint(null) does not compile because it matches both
     * overloads, so a cast must pick one.
     */
    public void setPoint(LatLonPoint p) {
        if (p == null) {
            point = null;
            return;
        }
        point = new PointEntity();
        point.setLatitude(p.getLatitude());
        point.setLongitude(p.getLongitude());
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public PointEntity getPoint() {
        return point;
    }

    public void setPoint(PointEntity point) {
        this.point = point;
    }
}
