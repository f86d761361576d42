/*
 * Holds one row of a parking-space list: the site id, its name and location, the distance and the
 * parking fee. Each field is read and written through a plain getter and setter, with no checks.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 车位列表项
 */
public class CarPosListEntity extends BaseEntity {
    private int spaceId; // 车位网点id
    private String dotName;
    private String location;
    /**
     * Stored as a double in kilometres, so a value of 0.5 stands for 500 metres.
     */
    private double distance; // 距离(km)
    private double fee; // 停车费

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
