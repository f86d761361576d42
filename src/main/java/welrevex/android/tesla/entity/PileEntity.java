/*
 * Holds one charging pile point's counts, fees, location and payment type as plain fields. It
 * extends BaseEntity rather than the BaseApiEntity used by Pile2Entity and PileDetailEntity. It
 * mixes boxed fields, which stay null when unset, with int fields, which default to 0.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class PileEntity extends BaseEntity {

	private Integer pileDotId;

	public Integer getPileDotId() {
		return pileDotId;
	}

	public void setPileDotId(Integer pileDotId) {
		this.pileDotId = pileDotId;
	}

	public Integer getFreeQuickNumber() {
		return freeQuickNumber;
	}

	public void setFreeQuickNumber(Integer freeQuickNumber) {
		this.freeQuickNumber = freeQuickNumber;
	}

	public Integer getTotalQuickNumber() {
		return totalQuickNumber;
	}

	public void setTotalQuickNumber(Integer totalQuickNumber) {
		this.totalQuickNumber = totalQuickNumber;
	}

	public Integer getFreeSlowNumber() {
		return freeSlowNumber;
	}

	public void setFreeSlowNumber(Integer freeSlowNumber) {
		this.freeSlowNumber = freeSlowNumber;
	}

	public Integer getTotalSlowNumber() {
		return totalSlowNumber;
	}

	public void setTotalSlowNumber(Integer totalSlowNumber) {
		this.totalSlowNumber = totalSlowNumber;
	}

	public Double getElectricFee() {
		return electricFee;
	}

	public void setElectricFee(Double electricFee) {
		this.electricFee = electricFee;
	}

	public Integer getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Integer serviceFee) {
		this.serviceFee = serviceFee;
	}

	private Integer freeQuickNumber;
	private Integer totalQuickNumber;
	private Integer freeSlowNumber;
	private Integer totalSlowNumber;
	private Double electricFee;
	/**
	 * An Integer here while electricFee is a Double, so it holds whole numbers only, unlike the
	 * Double or double service fee in the other pile types.
	 */
	private Integer serviceFee;
	private String parkingFee;
	/**
	 * Coordinates are strings, as in Pile2Entity, and need parsing before use as numbers.
	 */
	private String longitude;
	private String latitude;
	private String dotName;
	/**
	 * An int here but a Double or double in the other pile types, so any fractional part is lost
	 * when a caller converts a value into it.
	 */
	private int distance;
	private int payType;

	public String getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(String parkingFee) {
		this.parkingFee = parkingFee;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDotName() {
		return dotName;
	}

	public void setDotName(String dotName) {
		this.dotName = dotName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
