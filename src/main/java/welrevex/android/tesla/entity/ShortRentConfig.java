/*
 * Holds short-rental charge settings as two string charges and three double amounts, each with
 * plain accessors.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class ShortRentConfig extends BaseEntity {
    /**
     * These two charges are strings, unlike the double amounts below, so callers must parse them
     * and handle null before doing arithmetic.
     */
    private String delayCharge;
    private String electricizeCharge;
    /**
     * Doubles default to 0.0, so an unset amount cannot be told from a real zero.
     */
    private double homeDeliveries;
    private double insurance;
    private double nonDeductible;

    public double getHomeDeliveries() {
        return homeDeliveries;
    }

    public void setHomeDeliveries(double homeDeliveries) {
        this.homeDeliveries = homeDeliveries;
    }

    public double getInsurance() {
        return insurance;
    }

    public void setInsurance(double insurance) {
        this.insurance = insurance;
    }

    public double getNonDeductible() {
        return nonDeductible;
    }

    public void setNonDeductible(double nonDeductible) {
        this.nonDeductible = nonDeductible;
    }

    public String getDelayCharge() {
        return delayCharge;
    }

    public void setDelayCharge(String delayCharge) {
        this.delayCharge = delayCharge;
    }

    public String getElectricizeCharge() {
        return electricizeCharge;
    }

    public void setElectricizeCharge(String electricizeCharge) {
        this.electricizeCharge = electricizeCharge;
    }
}
