/*
 * Holds the user's account summary from the API: profile fields, level, company, balances,
 * deposit, the score, order and coupon ints, and remaining kilometres, all through plain
 * accessors.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 用户账户信息
 */
public class UserInfoEntity extends BaseApiEntity {
    private String avatar;
    private String nickName;
    private String name;
    private int level;
    /**
     * The company is a string, so the personal case must be checked by string equality with "0",
     * not with ==. Null is a separate case from "0".
     */
    private String company; // 企业id, 0为个人
    /**
     * Balance, deposit and company balance are doubles with no rule linking them. Binary rounding
     * applies (for example, 0.1 + 0.2 gives 0.30000000000000004), so format the values before
     * display.
     */
    private double amount; // 余额
    private double deposit; // 押金
    private double bpamount; // 企业余额
    private int score;
    /**
     * Here order is an int, unlike the OrderEntity that UserEntity holds.
     */
    private int order;
    private int coupon;
    /**
     * Remaining kilometres default to 0.0 when unset.
     */
    private double remainKm;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getBpamount() {
        return bpamount;
    }

    public void setBpamount(double bpamount) {
        this.bpamount = bpamount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public double getRemainKm() {
        return remainKm;
    }

    public void setRemainKm(double remainKm) {
        this.remainKm = remainKm;
    }
}
