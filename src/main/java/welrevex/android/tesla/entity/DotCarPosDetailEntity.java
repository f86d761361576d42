/*
 * Holds the detail view of a parking site: its name, free and total space counts, distance, fee
 * text and coordinates, each filled through setters and read back unchanged.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 车位网点详情
 */
public class DotCarPosDetailEntity extends BaseApiEntity {
    private String name;
    /**
     * Free and total counts are set independently, so a ratio such as 3 free of 10 depends only on
     * the data supplied; no check ties the two together.
     */
    private int freeSpaceNumber;
    private int totalSpaceNumber;
    /**
     * A boxed Double rather than a double, so it stays null until set, and unboxing the result of
     * getDistance into a primitive double would then throw a NullPointerException.
     */
    private Double distance; // 距离(km)
    private String parkingFeeDescp;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFreeSpaceNumber() {
        return freeSpaceNumber;
    }

    public void setFreeSpaceNumber(int freeSpaceNumber) {
        this.freeSpaceNumber = freeSpaceNumber;
    }

    public int getTotalSpaceNumber() {
        return totalSpaceNumber;
    }

    public void setTotalSpaceNumber(int totalSpaceNumber) {
        this.totalSpaceNumber = totalSpaceNumber;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getParkingFeeDescp() {
        return parkingFeeDescp;
    }

    public void setParkingFeeDescp(String parkingFeeDescp) {
        this.parkingFeeDescp = parkingFeeDescp;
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
