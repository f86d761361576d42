/*
 * Describes one car model offered for short-term rental: id, image, model name, price, fuel type
 * text, seats, maximum mileage and promotion text. WeddingCarTypeEntity extends this class without
 * adding fields, so any change here also changes the wedding car type.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 短租车型
 */
public class ShortRentCarTypeEntity extends BaseEntity {
    private int id;
    private String imgUrl;
    private String model;
    /**
     * The price is a double with no unit or period fixed here, and it defaults to 0.0 when unset.
     */
    private double price;
    private String fuelTypeDescp;
    private int seatNumber;
    private double maxMileage;
    /**
     * The promotion text stays null when none is set.
     */
    private String promotion;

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

    public String getFuelTypeDescp() {
        return fuelTypeDescp;
    }

    public void setFuelTypeDescp(String fuelTypeDescp) {
        this.fuelTypeDescp = fuelTypeDescp;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public double getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(double maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }
}
