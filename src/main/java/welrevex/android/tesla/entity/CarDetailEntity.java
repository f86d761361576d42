/*
 * Data holder for one row of the car list: id, image URL, model, per-minute price, battery
 * percentage, station name and distance.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 车辆列表项
 */
public class CarDetailEntity extends BaseEntity {
    private int id;
    private String imgUrl;
    private String model; // 车型
    private double price; // 元/分钟
    /**
     * electricityPer is an Integer, so a missing value stays null instead of becoming 0 and must
     * be checked before unboxing.
     */
    private Integer electricityPer; // 电量百分比
    private String dotName; // 所在网点
    /**
     * price and distance are primitives and read as 0 when no value was set.
     */
    private double distance; // 距离(km)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getElectricityPer() {
        return electricityPer;
    }

    public void setElectricityPer(Integer electricityPer) {
        this.electricityPer = electricityPer;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
