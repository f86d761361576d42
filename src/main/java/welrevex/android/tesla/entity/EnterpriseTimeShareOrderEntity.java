/*
 * Extends the base order type with one extra field, the vehicle plate number, stored as a string
 * without format checks.
 */
package welrevex.android.tesla.entity;

/**
 * 企业分时订单
 */
public class EnterpriseTimeShareOrderEntity extends BaseOrderEntity {
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
