/*
 * Carries the choices made on the short-rent booking screens: car, rental length, price, pick-up
 * and return city, address, time and id, delivery and promotion. It is one mutable holder with a
 * plain getter and setter per field, and no method reads any field but its own. Nothing here
 * checks that the return time follows the take time, or that the ids match the cities, so callers
 * keep those in step. It implements Serializable, so any field added must be of a serializable
 * type for an instance to be written whole.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 短租BaseMapActivity流转信息
 */

public class ShortRentUIEntity extends BaseEntity implements Serializable{

    private String carType;
    /**
     * days is kept as text; it is never parsed or checked against takeCarTime and returnCarTime.
     */
    private String days;
    private double price;
    private String takeCity;
    private String takeAddress;
    private String takeCarTime;
    private String returnCity;
    private String returnAddress;
    private String returnCarTime;
    /**
     * The int ids carId, takeId and returnId read as 0 when never set, so 0 cannot be told apart
     * from a missing id.
     */
    private int carId;
    private boolean isSend;
    private boolean isReturn;//true 还车，false 取车
    private int takeId;
    private int returnId;
    private String promotion;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Because the field is named isReturn, the accessors are isReturn() and setReturn(), with no
     * is prefix on the setter; isSend follows the same pattern.
     */
    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public void setReturnCarTime(String returnCarTime) {
        this.returnCarTime = returnCarTime;
    }

    public String getReturnCity() {
        return returnCity;
    }

    public void setReturnCity(String returnCity) {
        this.returnCity = returnCity;
    }

    public int getReturnId() {
        return returnId;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    public String getTakeCarTime() {
        return takeCarTime;
    }

    public void setTakeCarTime(String takeCarTime) {
        this.takeCarTime = takeCarTime;
    }

    public String getTakeCity() {
        return takeCity;
    }

    public void setTakeCity(String takeCity) {
        this.takeCity = takeCity;
    }

    public int getTakeId() {
        return takeId;
    }

    public void setTakeId(int takeId) {
        this.takeId = takeId;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }
}
