/*
 * One parking record: the car park name, entry and exit times, and the fee charged.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 停车记录
 */
public class ParkingDetail extends BaseEntity {
    private String parkName;
    /**
     * Times are Strings, so comparing or subtracting them needs parsing first; their format is not
     * fixed here.
     */
    private String inTime;
    private String outTime;
    /**
     * Each record's fee is stored alone; the total lives separately in ParkEntity.
     */
    private double parkingFee;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public double getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(double parkingFee) {
        this.parkingFee = parkingFee;
    }
}
