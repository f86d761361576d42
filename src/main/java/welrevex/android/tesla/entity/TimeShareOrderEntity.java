/*
 * Extends the base order with the data of a time-share rental: the car and its per-minute and
 * per-kilometre prices, the reserve, cancel, begin and end times, totals and charges, distance and
 * a park record. Every method is a plain getter or setter over one field, so no fee is computed
 * here. totalFee, money, backCar and reservation_fee are each stored as set, and nothing keeps
 * them consistent with the prices, km or times.
 */
package welrevex.android.tesla.entity;

/**
 * 分时租赁的订单实体模型
 */
public class TimeShareOrderEntity extends BaseOrderEntity {
    /**
     * Protected, like money and backCar, so subclasses and classes in this package can write it
     * without the setter; these three charges are float, while the prices, totalFee and km are
     * double.
     */
    protected float  reservation_fee;//预约费

    private String plateNumber;//车牌号
    private double pricePerMinute;//每分钟价格
    private double pricePerKm;//每公里价格
    private String reserveTime;//预约时间
    private String cancelTime;//取消时间 即orderTime
    private String beginTime;//开始时间 即pickTime
    private String endTime;//结束时间 即backTime
    private double totalFee;//总计价格
    /**
     * maxMileage is text here, unlike the numeric field of the same name in the wedding order, so
     * it must be parsed before any numeric use.
     */
    private String maxMileage;//最大里程数
    private String dotName;//取/还车站点名字
    private String modelDescp;//车型
    private int seatNumber;//座位数
    private String frontImg;//车辆图片

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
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

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(String maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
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

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    /**
     * The accessor names keep the field's underscore, so the property reads as reservation_fee,
     * not reservationFee.
     */
    public float getReservation_fee() {
        return reservation_fee;
    }

    public void setReservation_fee(float reservation_fee) {
        this.reservation_fee = reservation_fee;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }


    /**
     * Declared after the methods that use it; Java allows this, since field order does not affect
     * access from methods.
     */
    protected float  money;//订单实际扣款
    protected float backCar;//还车扣款


    public float getBackCar() {
        return backCar;
    }

    public void setBackCar(float backCar) {
        this.backCar = backCar;
    }

    private double km;

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }
    private  ParkEntity parkDetail;

    public ParkEntity getParkDetail() {
        return parkDetail;
    }

    /**
     * Stores the given reference itself, so later changes to that ParkEntity object show through
     * getParkDetail(); null is accepted.
     */
    public void setParkDetail(ParkEntity parkDetail) {
        this.parkDetail = parkDetail;
    }
}
