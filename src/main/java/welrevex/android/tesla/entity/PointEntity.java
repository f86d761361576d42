/*
 * A latitude and longitude pair held as primitive doubles that read 0.0 until set; PoiSearchEntity
 * converts SDK points into this type.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 坐标点
 */
public class PointEntity extends BaseApiEntity {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
