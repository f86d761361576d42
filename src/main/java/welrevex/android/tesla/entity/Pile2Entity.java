/*
 * Describes one charging pile station in a paged list, covering its address, opening hours, fees,
 * charger counts, coordinates and payment type. Most counts, fees and ids are boxed Integer or
 * Double, so they stay null when never set, while commentNumber and payType are primitives that
 * fall back to 0. Coordinates and times are kept as strings. Nothing is computed, and every getter
 * returns the stored value.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * @描述 {充电桩分页List-返回数据实体类}
 */
public class Pile2Entity extends BaseApiEntity {
	private String address; //地址
	private String beginTime; //开始营业时间
	private int commentNumber; //评论数
	/**
	 * Boxed like the fees and counts below. Unboxing a null, as in double d = getDistance(),
	 * throws NullPointerException, so callers must check for null first.
	 */
	private Double distance; //与当前用户距离
	private Double electricFee; //电费
	private String endTime; //结束营业时间
	/**
	 * Free and total counts are independent fields, and nothing here checks that a free count,
	 * such as 2, stays at or below its total, such as 5.
	 */
	private Integer freeQuickNumber; //空闲快充桩数量
	private Integer freeSlowNumber; //空闲慢充桩数量
	private String image; //充电桩图片
	/**
	 * Latitude and longitude are strings here, unlike the double coordinates in PileDetailEntity,
	 * so they must be parsed before any distance math.
	 */
	private String latitude; //充电桩坐标(纬度)
	private String longitude; //充电桩坐标(经度)
	private String name; //名称
	private String  parkingFeeDescp; //停车费描述
	/**
	 * A primitive int, so an unset value reads as 0 rather than null.
	 */
	private int payType; //支持的支付类型
	private Integer pileDotId; //充电桩ID
	private Double serviceFee; //服务费
	private Integer totalQuickNumber; //电桩总快充的数量（直流）
	private Integer totalSlowNumber; //电桩总慢充的数量（交流）

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Double getElectricFee() {
		return electricFee;
	}

	public void setElectricFee(Double electricFee) {
		this.electricFee = electricFee;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getFreeQuickNumber() {
		return freeQuickNumber;
	}

	public void setFreeQuickNumber(Integer freeQuickNumber) {
		this.freeQuickNumber = freeQuickNumber;
	}

	public Integer getFreeSlowNumber() {
		return freeSlowNumber;
	}

	public void setFreeSlowNumber(Integer freeSlowNumber) {
		this.freeSlowNumber = freeSlowNumber;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParkingFeeDescp() {
		return parkingFeeDescp;
	}

	public void setParkingFeeDescp(String parkingFeeDescp) {
		this.parkingFeeDescp = parkingFeeDescp;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public Integer getPileDotId() {
		return pileDotId;
	}

	public void setPileDotId(Integer pileDotId) {
		this.pileDotId = pileDotId;
	}

	public Double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public Integer getTotalQuickNumber() {
		return totalQuickNumber;
	}

	public void setTotalQuickNumber(Integer totalQuickNumber) {
		this.totalQuickNumber = totalQuickNumber;
	}

	public Integer getTotalSlowNumber() {
		return totalSlowNumber;
	}

	public void setTotalSlowNumber(Integer totalSlowNumber) {
		this.totalSlowNumber = totalSlowNumber;
	}
}
