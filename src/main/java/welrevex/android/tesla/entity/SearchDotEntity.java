/*
 * Describes one search result on the map: its id, kind, name, address, distance and coordinates,
 * set and read through plain accessors.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 搜索到的网点
 */
public class SearchDotEntity extends BaseEntity {
    private int id;
    /**
     * Nothing restricts type to the listed codes; any other int, including 0 when unset, is stored
     * as given.
     */
    private int type; // 1网点 3充电桩 4车位
    private String name;
    private String address;
    /**
     * Distance is stored as given; this class fixes no unit and does not compute it from the
     * coordinates.
     */
    private double distance;
    /**
     * Coordinates default to 0.0 when never set, which is a valid point, so an unset location
     * cannot be told apart by its value alone.
     */
    private double latitude;
    private double longitude;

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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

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
