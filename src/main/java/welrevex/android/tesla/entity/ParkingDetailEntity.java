/*
 * Holds a car park's detail page data: image link, name, distance, address, fee and opening-hours
 * text, a description and its coordinates. Every member is a plain getter or setter.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 停车场详情
 */
public class ParkingDetailEntity extends BaseApiEntity {
    private String imgUrl;
    private String name;
    /**
     * Unlike the boxed distance in the parking-site detail type, this is a primitive double, so it
     * reads 0.0 rather than null when unset.
     */
    private double distance;
    private String address;
    private String parkingFeeDescp;
    private String openTimeDescp;
    private String descp;
    /**
     * Coordinates are primitive doubles too, so an unset point reads 0.0, 0.0, which is a valid
     * location and cannot be told apart from missing data by its value.
     */
    private double latitude;
    private double longitude;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParkingFeeDescp() {
        return parkingFeeDescp;
    }

    public void setParkingFeeDescp(String parkingFeeDescp) {
        this.parkingFeeDescp = parkingFeeDescp;
    }

    public String getOpenTimeDescp() {
        return openTimeDescp;
    }

    public void setOpenTimeDescp(String openTimeDescp) {
        this.openTimeDescp = openTimeDescp;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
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
