/*
 * Holds the fields shared by order records: ids, state, order time, pay type, fee, deduction
 * score, memo, coupon and fuel-type text. Each field sits behind a plain getter and setter, with
 * no checks and no derived values. The protected constructor and protected fields let subclasses
 * build on this class and read the fields directly.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class BaseOrderEntity extends BaseApiEntity {

	private String fuelTypeDescp;// 驾驶油耗类型

	public String getFuelTypeDescp() {
		return fuelTypeDescp;
	}

	public void setFuelTypeDescp(String fuelTypeDescp) {
		this.fuelTypeDescp = fuelTypeDescp;
	}

	/**
	 * Primitive int fields default to 0 when never set, so an unset orderId, state or timeId
	 * cannot be told apart from a real 0.
	 */
	protected int orderId;
	protected int state;
	protected String orderTime;
	protected int timeId;// （用车）用车时间列表ID
	public int getTimeId() {
		return timeId;
	}

	public void setTimeId(int timeId) {
		this.timeId = timeId;
	}

	protected int lineId;// （送车）班次线路ID
	protected String memo;// 备注
	protected int deductionScore;// 抵用积分

	public int getLineId() {
		return lineId;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getDeductionScore() {
		return deductionScore;
	}

	public void setDeductionScore(int deductionScore) {
		this.deductionScore = deductionScore;
	}

	protected int payType;// 支付方式
	/**
	 * Stored as a binary double, so sums of fees can pick up rounding error; for example 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	protected double fee;// 费用

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	protected BaseOrderEntity() {
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	private CouponEntity coupon;// 优惠券

	public CouponEntity getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponEntity coupon) {
		this.coupon = coupon;
	}

}
