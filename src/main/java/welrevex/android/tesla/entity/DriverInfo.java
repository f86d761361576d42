/*
 * Carries a driver's profile and monthly figures: avatar, user name, plate, order counts and order
 * amounts, each with a plain getter and setter.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 专车司机信息
 */
public class DriverInfo extends BaseApiEntity {
    private String avatar;
    private String user_name;
    private String car_num;
    /**
     * The month's totals and completed parts are stored separately, so the unfinished part comes
     * from subtraction, e.g. totalorder 12 and presentorder 9 leave 3 not yet done.
     */
    private int totalorder; // 本月订单数
    private int presentorder; // 本月已完成订单数
    /**
     * Amounts are doubles, so sums such as 0.1 + 0.2 can carry binary rounding error when added or
     * compared.
     */
    private double totalmoney; // 本月订单额
    private double presentmoney; // 本月已完成订单额

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public int getTotalorder() {
        return totalorder;
    }

    public void setTotalorder(int totalorder) {
        this.totalorder = totalorder;
    }

    public int getPresentorder() {
        return presentorder;
    }

    public void setPresentorder(int presentorder) {
        this.presentorder = presentorder;
    }

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public double getPresentmoney() {
        return presentmoney;
    }

    public void setPresentmoney(double presentmoney) {
        this.presentmoney = presentmoney;
    }
}
