/*
 * Groups configuration data in one object: a deposit string, an ElectricPileEntity, short-rent,
 * time-share and area settings, prompt and splash entities, brand and city lists, a city string
 * and two ConfigCityEntity lists. Each accessor only reads or replaces a field, so every member is
 * null until its setter runs.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntity extends BaseApiEntity {

    private String deposit;//充电桩押金(元)

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    private ElectricPileEntity electricPile;

    public ElectricPileEntity getElectricPile() {
        return electricPile;
    }

    public void setElectricPile(ElectricPileEntity electricPile) {
        this.electricPile = electricPile;
    }

/**
 * cities holds IdNameEntity items, while citys and sendCitys below hold ConfigCityEntity items;
 * the three lists are separate fields and nothing here links them.
 */
private List<IdNameEntity> cities;
public List<IdNameEntity> getCities() {
	return cities;
}
public void setCities(List<IdNameEntity> cities) {
	this.cities = cities;
}
private ShortRentConfig shortRent;
private List<AreaConfig> areas;

public ShortRentConfig getShortRent() {
	return shortRent;
}

public void setShortRent(ShortRentConfig shortRent) {
	this.shortRent = shortRent;
}

public List<AreaConfig> getAreas() {
	return areas;
}

/**
 * Setters keep the caller's list reference, so later changes to that list show through the getter.
 */
public void setAreas(List<AreaConfig> areas) {
	this.areas = areas;
}
private TimeShareRent      timeShareRent;

public TimeShareRent getTimeShareRent() {
	return timeShareRent;
}

public void setTimeShareRent(TimeShareRent timeShareRent) {
	this.timeShareRent = timeShareRent;
}

private PromptEntity prompt;
	

public PromptEntity getPrompt() {
	return prompt;
}

public void setPrompt(PromptEntity prompt) {
	this.prompt = prompt;
}
private SplashEntity splash;
	

public SplashEntity getSplash() {
	return splash;
}

public void setSplash(SplashEntity splash) {
	this.splash = splash;
}
private List<IdNameEntity> brand;


public List<IdNameEntity> getBrand() {
	return brand;
}

public void setBrand(List<IdNameEntity> brand) {
	this.brand = brand;
}

private String city;

public String getCity() {
	return city;
}

public void setCity(String city) {
	this.city = city;
}

/**
 * Declared as ArrayList rather than List, so these setters accept only an ArrayList or a subclass
 * of it.
 */
private ArrayList<ConfigCityEntity> citys;
private ArrayList<ConfigCityEntity> sendCitys;

public ArrayList<ConfigCityEntity> getCitys() {
	return citys;
}

public void setCitys(ArrayList<ConfigCityEntity> citys) {
	this.citys = citys;
}

public ArrayList<ConfigCityEntity> getSendCitys() {
	return sendCitys;
}

public void setSendCitys(ArrayList<ConfigCityEntity> sendCitys) {
	this.sendCitys = sendCitys;
}

}
