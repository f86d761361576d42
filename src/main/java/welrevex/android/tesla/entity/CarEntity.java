/*
 * Data holder for a car shown on the map: position, red-packet marker and amount, usage scope,
 * photos from three angles, plate number, battery and mileage figures, and pricing per minute and
 * per kilometre. Each field has a getter and a setter. Boxed Double and Integer fields stay null
 * when a value is absent, while primitive fields fall back to 0.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 地图上的车辆
 */
public class CarEntity extends BaseEntity {
    private int id;
    /**
     * latitude and longitude are boxed, so a car without a position keeps null. Unboxing into a
     * double without a check throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The accessors keep the underscore spelling as getRed_packet and setRed_packet.
     */
    private int red_packet; // 红包标识: 2有红包
    private float money; // 红包金额
    private String applicationRange; // 适用范围: 4企业用车
    private int type; // 地图标记类型(本地)
    private String model;
    private String imgLeft;
    private String imgFront;
    private String imgRight;
    private String plateNumber;
    private String remark; // 企业用车说明
    /**
     * The battery and the three mileage values are boxed and may each be null independently, so
     * check each one before doing arithmetic.
     */
    private Integer electricityPer; // 电量百分比
    private Double restMileage; // 剩余续航(公里)
    private Double totalMileage; // 总里程
    private Double maxMileage; // 最大续航
    private String modelDescp;
    /**
     * price is a primitive and reads 0 when absent, whereas kmPrice is boxed and stays null. A
     * zero per-minute price and a missing per-kilometre price therefore look different.
     */
    private double price; // 元/分钟
    private Double kmPrice; // 元/公里
    private String priceDescp; // 计费说明

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Accepts null, which clears the stored position.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(int red_packet) {
        this.red_packet = red_packet;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getApplicationRange() {
        return applicationRange;
    }

    public void setApplicationRange(String applicationRange) {
        this.applicationRange = applicationRange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImgLeft() {
        return imgLeft;
    }

    public void setImgLeft(String imgLeft) {
        this.imgLeft = imgLeft;
    }

    public String getImgFront() {
        return imgFront;
    }

    public void setImgFront(String imgFront) {
        this.imgFront = imgFront;
    }

    public String getImgRight() {
        return imgRight;
    }

    public void setImgRight(String imgRight) {
        this.imgRight = imgRight;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getElectricityPer() {
        return electricityPer;
    }

    public void setElectricityPer(Integer electricityPer) {
        this.electricityPer = electricityPer;
    }

    public Double getRestMileage() {
        return restMileage;
    }

    public void setRestMileage(Double restMileage) {
        this.restMileage = restMileage;
    }

    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Double getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(Double maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getModelDescp() {
        return modelDescp;
    }

    public void setModelDescp(String modelDescp) {
        this.modelDescp = modelDescp;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Double getKmPrice() {
        return kmPrice;
    }

    public void setKmPrice(Double kmPrice) {
        this.kmPrice = kmPrice;
    }

    public String getPriceDescp() {
        return priceDescp;
    }

    public void setPriceDescp(String priceDescp) {
        this.priceDescp = priceDescp;
    }
}
