/*
 * Carries a snapshot of current charges and car details: id, state, fee, pricePerMinute and
 * pricePerKm, begin and end times, money and backCar amounts, plate and model data, coupon,
 * frontImg, secondsRemain, doorState, km and parkDetail. Values are only stored and returned;
 * nothing here computes the fee from the prices, the times or the distance.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class CostNowEntity extends BaseApiEntity
{
	private int id;
	private int state;
	private double fee;								//当前计费
	private double pricePerMinute;						// 分钟/元
	private double pricePerKm;							// 公里/元
	/**
	 * beginTime and endTime are strings with no parsing or ordering check, so an end before the
	 * begin is stored as given.
	 */
	private String beginTime;							// 开始时间
	private String endTime;								// 结束时间
	/**
	 * money and backCar are floats while fee is a double, so mixing them in arithmetic widens the
	 * float and can expose its rounding; for example 0.1f becomes 0.10000000149011612.
	 */
	private float  money;
	private float backCar;

	public float getBackCar() {
		return backCar;
	}

	public void setBackCar(float backCar) {
		this.backCar = backCar;
	}

	/**
	 * carNum and plateNumber are separate fields with separate setters, and neither is filled from
	 * the other.
	 */
	private String carNum;//车牌




	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	// 当前车辆信息
	private double maxMileage;							// 续航里程
	private String plateNumber;							// 车牌号
	private String modelDescp;
	private int seatNumber;

	// 优惠卷
	private CouponEntity coupon;
	
	//图片
	
	private String frontImg;

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}
	
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/** 分钟费用及其他 */
	public double getFee()
	{
		return fee;
	}

	public void setFee(double fee)
	{
		this.fee = fee;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	/** 每分钟时租价格 */
	public double getPricePerMinute()
	{
		return pricePerMinute;
	}

	public void setPricePerMinute(double pricePerMinute)
	{
		this.pricePerMinute = pricePerMinute;
	}

	public double getPricePerKm()
	{
		return pricePerKm;
	}

	public void setPricePerKm(double pricePerKm)
	{
		this.pricePerKm = pricePerKm;
	}

	public String getBeginTime()
	{
		return beginTime;
	}

	public void setBeginTime(String beginTime)
	{
		this.beginTime = beginTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public double getMaxMileage()
	{
		return maxMileage;
	}

	public void setMaxMileage(double maxMileage)
	{
		this.maxMileage = maxMileage;
	}

	public String getPlateNumber()
	{
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber)
	{
		this.plateNumber = plateNumber;
	}

	public String getModelDescp()
	{
		return modelDescp;
	}

	public void setModelDescp(String modelDescp)
	{
		this.modelDescp = modelDescp;
	}

	public int getSeatNumber()
	{
		return seatNumber;
	}

	public void setSeatNumber(int seatNumber)
	{
		this.seatNumber = seatNumber;
	}

	public CouponEntity getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponEntity coupon) {
		this.coupon = coupon;
	}

	/**
	 * secondsRemain and doorState are boxed Integers that stay null until set, and unboxing them
	 * while null throws NullPointerException; the primitive fields read 0 instead.
	 */
	private Integer secondsRemain;

	public Integer getSecondsRemain() {
		return secondsRemain;
	}

	public void setSecondsRemain(Integer secondsRemain) {
		this.secondsRemain = secondsRemain;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	private Integer doorState;

	public Integer getDoorState() {
		return doorState;
	}

	public void setDoorState(Integer doorState) {
		this.doorState = doorState;
	}
	private double km;

	public double getKm() {
		return km;
	}

	public void setKm(double km) {
		this.km = km;
	}

	/**
	 * parkDetail is null until set, and getParkDetail returns the stored reference, so callers
	 * must check for null before reading it.
	 */
	private ParkEntity parkDetail;

	public ParkEntity getParkDetail() {
		return parkDetail;
	}

	public void setParkDetail(ParkEntity parkDetail) {
		this.parkDetail = parkDetail;
	}
}
