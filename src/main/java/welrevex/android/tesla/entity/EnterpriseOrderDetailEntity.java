/*
 * Holds one enterprise long-term rental order record as plain fields with getter and setter pairs,
 * on top of whatever BaseOrderEntity carries. Nothing here computes or checks a value. The fee,
 * price, distance and time fields are stored exactly as set and read back unchanged, so any
 * formatting or arithmetic lives in the code that uses them. Because the class is Serializable, an
 * instance can be written out whole, provided the inherited state can be too.
 */
package welrevex.android.tesla.entity;

import java.io.Serializable;

/**
 * 企业长租历史订单
 */
public class EnterpriseOrderDetailEntity extends BaseOrderEntity implements Serializable {
    /**
     * Numeric fields that are never set stay at their Java defaults of 0 or 0.0, so a missing
     * value reads the same as a real zero.
     */
    private int id;
    private double pricePerMinute;  //分钟费用
    private double pricePerKm;  //公里费用
    private double km;
    /**
     * All four time fields are kept as raw strings and nothing here parses them, so callers must
     * parse them in whatever format they hold.
     */
    private String reserveTime;
    private String cancelTime;
    private String beginTime;
    private String endTime;
    /**
     * Held as an int while the per-minute and per-km rates are doubles, so this total carries no
     * fractional part.
     */
    private int totalFee;
    private int maxMileage;
    private String dotName; //取还车点
    private String plateNumber; //车牌号
    private String modelDescp;  //型号描述
    private int seatNumber; //座位数
    private String city;    //城市
    private String frontImg;    //车辆图片

    /**
     * Explicit call to the no-argument BaseOrderEntity constructor, the same call Java would make
     * implicitly. Every field declared here is left at its default.
     */
    public EnterpriseOrderDetailEntity() {
        super();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPricePerMinute() {
        return pricePerMinute;
    }

    public void setPricePerMinute(double pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
    }

    public double getPricePerKm() {
        return pricePerKm;
    }

    public void setPricePerKm(double pricePerKm) {
        this.pricePerKm = pricePerKm;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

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

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(int maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }
}
