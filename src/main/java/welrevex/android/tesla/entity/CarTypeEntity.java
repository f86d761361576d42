/*
 * Carries one car model record: numeric carModelId and price, carModel name, carImg, fuel-type
 * text, max_mileage, max_number, car_type and promotion, each behind a plain getter and setter.
 * The class is declared Serializable.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

import java.io.Serializable;

public class CarTypeEntity extends BaseApiEntity implements Serializable{

	public int getCarModelId() {
		return carModelId;
	}





	public void setCarModelId(int carModelId) {
		this.carModelId = carModelId;
	}

	private int carModelId;
	private String carModel;
	/**
	 * price and max_mileage are doubles and carModelId and max_number are ints, so each reads 0
	 * until set, while the String fields read null.
	 */
	private double price;
	private String fuelTypeDescp;
	private double max_mileage;

	private String carImg;
	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	private int max_number;
	private String car_type;
	private String promotion;
	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}



	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getFuelTypeDescp() {
		return fuelTypeDescp;
	}

	public void setFuelTypeDescp(String fuelTypeDescp) {
		this.fuelTypeDescp = fuelTypeDescp;
	}

	/**
	 * Accessor names keep the field's underscore, as in getMax_mileage, so JavaBean introspection
	 * sees the property as max_mileage.
	 */
	public double getMax_mileage() {
		return max_mileage;
	}

	public void setMax_mileage(double max_mileage) {
		this.max_mileage = max_mileage;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}



	public int getMax_number() {
		return max_number;
	}



	public void setMax_number(int max_number) {
		this.max_number = max_number;
	}



	public String getCar_type() {
		return car_type;
	}



	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}


}
