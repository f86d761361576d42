/*
 * Carries the wedding booking choices between screens, with the same fields as the short-rent UI
 * holder: car, days, price, take and return city, address and time, promotion, delivery and
 * direction flags, and car, take and return ids. It is Serializable, and every field declared here
 * is a String, double, boolean or int, so none of them blocks writing an instance. Each accessor
 * touches only its own field.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

import java.io.Serializable;

public class WeddingUIEntity extends BaseEntity implements Serializable {

    private String carType;
    private String days;
    private double price;
    private String takeCity;
    private String takeAddress;
    private String takeCarTime;
    private String returnCity;
    private String returnAddress;
    private String returnCarTime;
    private String promotion;
    /**
     * The flag is only stored; no method here reads it, so which of the take or return fields it
     * selects is left to callers.
     */
    private boolean isReturn;//true 还车，false 取车
    private boolean isSend;

    /**
     * The three ids are ints, so an unset one reads 0.
     */
    private int carId;
    private int returnId;
    private int takeId;

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    /**
     *
     * @param send 是否送车上门
     */
    public void setSend(boolean send) {
        // Because the field is named isSend, the accessors are setSend() and isSend(), and
        // likewise setReturn() and isReturn().
        isSend = send;
    }

    public boolean isSend() {
        return isSend;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }
    /**
     * price is kept as given, with no rounding or currency handling.
     */
    public void setPrice(double price) {
        this.price = price;
    }
    public double getPrice() {
        return price;
    }
    /**
     * 租车天数
     *
     * @param days
     */
    public void setDays(String days) {
        // days is text and never parsed here, so a value such as "3" is not checked against the
        // take and return times.
        this.days = days;
    }

    public String getDays() {
        return days;
    }

    /**
     * 取车地址
     */
    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    /**
     * 取车时间
     *
     * @param takeCarTime
     */
    public void setTakeCarTime(String takeCarTime) {
        this.takeCarTime = takeCarTime;
    }

    public String getTakeCarTime() {
        return takeCarTime;
    }

    /**
     * 取车城市
     *
     * @param takeCity
     */
    public void setTakeCity(String takeCity) {
        this.takeCity = takeCity;
    }

    public String getTakeCity() {
        return takeCity;
    }

    /**
     * 还车地址
     *
     * @param returnAddress
     */
    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    /**
     * 还车时间
     *
     * @param returnCarTime
     */
    public void setReturnCarTime(String returnCarTime) {
        this.returnCarTime = returnCarTime;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    /**
     * 还车城市
     *
     * @param returnCity
     */
    public void setReturnCity(String returnCity) {
        this.returnCity = returnCity;
    }

    public String getReturnCity() {
        return returnCity;
    }

    /**
     * 优惠信息
     *
     * @param promotion
     */
    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotion() {
        return promotion;
    }

    public int getTakeId() {
        return takeId;
    }

    public void setTakeId(int takeId) {
        this.takeId = takeId;
    }

    public int getReturnId() {
        return returnId;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }
}
