/*
 * Reports a charging session's state together with the station's name, address, per-unit
 * electricity and service fees, and opening time.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 充电状态
 */
public class PileChargeStateEntity extends BaseApiEntity {
    /**
     * Values outside 1, 2 and 9, including the default 0 of a fresh instance, carry no meaning
     * listed in this note.
     */
    private int status; // 1: 充电中, 2: 已结束, 9: 未开始
    private String name;
    private String address;
    private double electricFee; // 电费(元/度)
    /**
     * The two per-kWh rates are kept apart; for example 1.2 for electricity and 0.8 for service
     * make 2.0 per kWh in all.
     */
    private double serviceFee; // 服务费(元/度)
    private String opentime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getElectricFee() {
        return electricFee;
    }

    public void setElectricFee(double electricFee) {
        this.electricFee = electricFee;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }
}
