/*
 * Groups a parking-fee summary, a total held as a double, with the list of individual parking
 * records behind it.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;
import java.util.List;

/**
 * 停车费
 */
public class ParkEntity extends BaseEntity {
    /**
     * Kept as its own field, so it is not recomputed from detail and can differ from the sum of
     * the records' fees.
     */
    private double totalFee; // 停车费合计
    private List<ParkingDetail> detail;

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public List<ParkingDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<ParkingDetail> detail) {
        this.detail = detail;
    }
}
