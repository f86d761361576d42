/*
 * Extends the base order with the data of a wedding car order: begin, end and cancel times, daily
 * price, mileage cap, car image, model, seats, pick-up and return addresses, a cancel flag and a
 * price description. Each method only reads or writes its own field, so no total is worked out
 * here from pricePerDay and the times.
 */
package welrevex.android.tesla.entity;

public class WeddingOrderEntity extends BaseOrderEntity {

    private String beginTime;
    private String endTime;
    private double pricePerDay;
    /**
     * This is a double, while the time-share order keeps maxMileage as a String, so code shared
     * between the two must convert one of them.
     */
    private double maxMileage;
    private String image;
    private String modelDescp;
    private int seatNumber;
    private String cancelTime;
    private String pickAddress;
    private String returnAddress;
    /**
     * An int whose values are not set out in this class; it reads 0 when unset, and nothing here
     * ties it to cancelTime being filled.
     */
    private int  cancelFlag;
    private String priceDescp;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(double pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public double getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(double maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModelDescp() {
        return modelDescp;
    }

    public void setModelDescp(String modelDescp) {
        this.modelDescp = modelDescp;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getPickAddress() {
        return pickAddress;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public int getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public String getPriceDescp() {
        return priceDescp;
    }

    public void setPriceDescp(String priceDescp) {
        this.priceDescp = priceDescp;
    }


}
