/*
 * Gathers what is needed to book a shuttle: line and time ids, start, destination, date, time
 * text, unit fee, passenger count, coupon choice and amount, points used, pay type and a memo. The
 * values are set one by one and read back unchanged, and no total is computed here.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 班车下单信息
 */
public class PrePayEntity extends BaseEntity {
    private int lineId;
    private int timeId;
    private String startPoint;
    private String destination;
    private String date;
    private String timeText;
    /**
     * fee is per person and number is the head count, so the gross is their product, e.g. 15.0 × 3
     * = 45.0 before any coupon or points.
     */
    private double fee; // 单价
    private int number; // 人数
    private int couponId;
    private String couponDescp;
    private double couponMoney; // 优惠券金额
    /**
     * An int, so only whole yuan amounts of points are recorded, while couponMoney, a double, can
     * hold fractions.
     */
    private int scoreUsed; // 抵用积分(元)
    private int payType;
    private String memo;

    /**
     * Returns couponMoney under a different name; its setter is setCouponMoney, and there is no
     * getCouponMoney, so the amount is read through this method.
     */
    public double getCouponFee() {
        return couponMoney;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getCouponDescp() {
        return couponDescp;
    }

    public void setCouponDescp(String couponDescp) {
        this.couponDescp = couponDescp;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public int getScoreUsed() {
        return scoreUsed;
    }

    public void setScoreUsed(int scoreUsed) {
        this.scoreUsed = scoreUsed;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
