/*
 * Holds one ride order on top of the shared fields of BaseOrderEntity. It covers the order number
 * and state, places and times, fees, distance, duration, a passenger note, and the driver and car.
 * Every member is a plain accessor with no logic.
 */
package welrevex.android.tesla.entity;

/**
 * 送你(专车)订单
 */
public class SendYouOrderEntity extends BaseOrderEntity {
    private String orderNo;
    /**
     * The state is a raw int; this class gives its values no meaning and does not validate them.
     */
    private int orderState;
    private String startPlace;
    private String endPlace;
    /**
     * Reservation, start and end times are kept as strings, so any parsing, or ordering between
     * them, is left to callers.
     */
    private String reservetime;
    private String orderStartTime;
    private String orderEndTime;
    /**
     * Total fee and paid fee are separate doubles with no rule linking them, and a paid amount
     * below the total is not adjusted here. Because they are doubles, sums of them can pick up
     * binary rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double orderTotalFee;
    private double orderPayFee;
    /**
     * This class fixes no unit for mileage, which defaults to 0.0 when unset.
     */
    private double mileage;
    private int timespan; // 分钟
    /**
     * Null until set, like every String field in this class.
     */
    private String leave_words;
    private String passengerPhone;
    private String driverName;
    private String driverPhone;
    private String driverHeadImg;
    private String carNum;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getReservetime() {
        return reservetime;
    }

    public void setReservetime(String reservetime) {
        this.reservetime = reservetime;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    public double getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(double orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public double getOrderPayFee() {
        return orderPayFee;
    }

    public void setOrderPayFee(double orderPayFee) {
        this.orderPayFee = orderPayFee;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getTimespan() {
        return timespan;
    }

    public void setTimespan(int timespan) {
        this.timespan = timespan;
    }

    public String getLeave_words() {
        return leave_words;
    }

    public void setLeave_words(String leave_words) {
        this.leave_words = leave_words;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverHeadImg() {
        return driverHeadImg;
    }

    public void setDriverHeadImg(String driverHeadImg) {
        this.driverHeadImg = driverHeadImg;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
