/*
 * Models one row in a city picker list, where the same type carries either a city name or a letter
 * heading.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 城市选择列表项
 */
public class CityEntity extends BaseEntity {
    private String name;
    private boolean city; // true为城市, false为字母索引

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }
}
