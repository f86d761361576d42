/*
 * Describes one site on the map with its location, counts of cars, spaces and piles, booking and
 * fee flags, and branding. Its only logic is supportNoCar, which turns the integer no_car code
 * into a boolean; every other member reads or writes one field unchanged.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 网点
 */
public class DotEntity extends BaseApiEntity {
    private int id;
    private int type; // 地图标记类型(本地)
    /**
     * Latitude and longitude are boxed Doubles and stay null until set, so code that unboxes them
     * must check for null first.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private double distance; // 距离(km)
    private int carNumber;
    private int spaceNumber;
    private int pileNumber;
    private int no_car; // 2: 无车时可预订
    private String parkingType;
    private String dotDesc;
    /**
     * dotState is a String, so the code 2 from its note arrives as text such as "2", and comparing
     * it needs String equality rather than ==.
     */
    private String dotState; // 2: 仅限企业用户
    /**
     * The boolean flag and backCar are separate fields with no link between them here, so backCar
     * can hold a value even while the flag is false.
     */
    private boolean if_parking_fee; // 是否加收服务费
    private double backCar; // 还车服务费
    /**
     * red_packet is an int code where 2 marks a red packet; unlike no_car it has no helper method,
     * so callers compare the raw value.
     */
    private int red_packet; // 红包标识: 2有红包
    private String websign; // 网点品牌

    /** 无车时是否支持预订 */
    public boolean supportNoCar() {
        // Any value other than exactly 2, including the default 0 of a fresh instance, yields
        // false; for example no_car 1 gives false and 2 gives true.
        return no_car == 2;
    }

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

    public int getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(int carNumber) {
        this.carNumber = carNumber;
    }

    public int getSpaceNumber() {
        return spaceNumber;
    }

    public void setSpaceNumber(int spaceNumber) {
        this.spaceNumber = spaceNumber;
    }

    public int getPileNumber() {
        return pileNumber;
    }

    public void setPileNumber(int pileNumber) {
        this.pileNumber = pileNumber;
    }

    public int getNo_car() {
        return no_car;
    }

    public void setNo_car(int no_car) {
        this.no_car = no_car;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getDotDesc() {
        return dotDesc;
    }

    public void setDotDesc(String dotDesc) {
        this.dotDesc = dotDesc;
    }

    public String getDotState() {
        return dotState;
    }

    public void setDotState(String dotState) {
        this.dotState = dotState;
    }

    public boolean isIf_parking_fee() {
        return if_parking_fee;
    }

    public void setIf_parking_fee(boolean if_parking_fee) {
        this.if_parking_fee = if_parking_fee;
    }

    public double getBackCar() {
        return backCar;
    }

    public void setBackCar(double backCar) {
        this.backCar = backCar;
    }

    public int getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(int red_packet) {
        this.red_packet = red_packet;
    }

    public String getWebsign() {
        return websign;
    }

    public void setWebsign(String websign) {
        this.websign = websign;
    }
}
