/*
 * Collects what the user fills in before placing a car delivery order: the chosen car type, an end
 * address with coordinates, and a time.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 送车: 下单前填写的信息
 */
public class SendCarPreEntity extends BaseEntity {
    private CarTypeEntity carTypeEntity;
    private String endAddress;
    /**
     * The coordinates are separate doubles that default to 0.0; nothing ties them to endAddress,
     * so both must be set together.
     */
    private double lat;
    private double lon;
    /**
     * The time is free text; no format is enforced here.
     */
    private String time;

    public CarTypeEntity getCarTypeEntity() {
        return carTypeEntity;
    }

    public void setCarTypeEntity(CarTypeEntity carTypeEntity) {
        this.carTypeEntity = carTypeEntity;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
