/*
 * Holds three values from the API before a shuttle-bus order: available score, remaining trips and
 * city.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class ShuttleBusPreOrderEntity extends BaseApiEntity {
    /**
     * These are Integer, not int, so a missing value stays null, and unboxing it, as in int n =
     * getAvailableScore(), throws NullPointerException; remainNumber behaves the same way.
     */
    private Integer availableScore;//可用积分
    private Integer remainNumber;//剩余车次
    private String city;//城市

    public Integer getAvailableScore() {
        return availableScore;
    }

    public void setAvailableScore(Integer availableScore) {
        this.availableScore = availableScore;
    }

    public Integer getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(Integer remainNumber) {
        this.remainNumber = remainNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
