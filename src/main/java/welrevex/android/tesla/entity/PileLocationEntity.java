/*
 * A charging-pile site as placed on a map: its id, local marker type, coordinates and number of
 * piles.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 地图上的充电桩网点
 */
public class PileLocationEntity extends BaseEntity {
    private int id;
    private int type; // 地图标记类型(本地)
    /**
     * Boxed Doubles that stay null until set, so they must be checked before use as map
     * coordinates.
     */
    private Double latitude;
    private Double longitude;
    private int count; // 充电桩数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
