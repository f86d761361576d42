/*
 * Holds car details for an order with every field stored as a String, including the ones that read
 * as numbers.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class OrderCarEntity extends BaseEntity {
	private String carNum; //预约车辆id
	/**
	 * Remaining distance and battery level are held as text, so callers must parse them and handle
	 * null or non-numeric values before any arithmetic.
	 */
	private String remainKilometres; //剩余公里数，
	private String remainPower; //电池电量，
	/**
	 * Name and password code are read back exactly as set, and nothing here ties the two together.
	 */
	private String bleName; //蓝牙名称，
	private String blePasswordCode; //蓝牙密码，
	
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getRemainKilometres() {
		return remainKilometres;
	}
	public void setRemainKilometres(String remainKilometres) {
		this.remainKilometres = remainKilometres;
	}
	public String getRemainPower() {
		return remainPower;
	}
	public void setRemainPower(String remainPower) {
		this.remainPower = remainPower;
	}
	public String getBleName() {
		return bleName;
	}
	public void setBleName(String bleName) {
		this.bleName = bleName;
	}
	public String getBlePasswordCode() {
		return blePasswordCode;
	}
	public void setBlePasswordCode(String blePasswordCode) {
		this.blePasswordCode = blePasswordCode;
	}
	
	
}
