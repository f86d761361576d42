/*
 * Carries one coupon's id, title and face value in yuan; the value is a double, so an amount such
 * as 5.5 keeps its fraction.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 优惠券
 */
public class CouponEntity extends BaseEntity {
    /**
     * A primitive int, so a fresh instance reads 0 until the id is set.
     */
    private int id;
    private String title;
    private double denominations; // 面额(元)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDenominations() {
        return denominations;
    }

    public void setDenominations(double denominations) {
        this.denominations = denominations;
    }
}
