/*
 * Extends the package base type with a plan distance, a plan duration, a level and a city, each
 * with a getter and a setter.
 */
package welrevex.android.tesla.entity;

public class TailoredPackage extends BasePackageEntity {//量身定制


    /**
     * The fields are public, so direct writes and the setters change the same value; an unset
     * levelId reads as 0, which is outside the 1 and 2 listed.
     */
    public int planKm;//里程数
    public int planMin;//时长
    public int levelId;// 1.普通 2.奢华
    public String city;

    public int getPlanKm() {
        return planKm;
    }

    public void setPlanKm(int planKm) {
        this.planKm = planKm;
    }

    public int getPlanMin() {
        return planMin;
    }

    public void setPlanMin(int planMin) {
        this.planMin = planMin;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
