/*
 * Holds the details of one pile dot: comment count, distance, dotName, free and total quick and
 * slow counts, coordinates, payType, pileDotId, and electric, service and parking fee strings.
 * Every field is a boxed type or a String, so all read null until set. Each accessor only returns
 * or replaces its field.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class DotPileDetailEntity extends BaseApiEntity {
    /**
     * Unboxing any of these Integer or Double fields while null, as in int n = getCommentNumber(),
     * throws NullPointerException.
     */
    private Integer commentNumber;

    private Double distance;

    private String dotName;

    /**
     * Free and total counts are stored separately, and nothing here checks that a free count stays
     * at or below its total.
     */
    private Integer freeQuickNumber;

    private Integer freeSlowNumber;

    /**
     * latitude and longitude are nullable Doubles with no range check, so values outside -90..90
     * or -180..180 are stored as given.
     */
    private Double latitude;

    private Double longitude;

    private Integer payType;

    private Integer pileDotId;

    private Integer totalQuickNumber;

    private Integer totalSlowNumber;
    //电费
    private String electricFee;

    public String getElectricFee() {
        return electricFee;
    }

    public void setElectricFee(String electricFee) {
        this.electricFee = electricFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    //服务费
    private String serviceFee;
    //停车费
    private String parkingFee;


    public Integer getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(Integer commentNumber) {
        this.commentNumber = commentNumber;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public Integer getFreeQuickNumber() {
        return freeQuickNumber;
    }

    public void setFreeQuickNumber(Integer freeQuickNumber) {
        this.freeQuickNumber = freeQuickNumber;
    }

    public Integer getFreeSlowNumber() {
        return freeSlowNumber;
    }

    public void setFreeSlowNumber(Integer freeSlowNumber) {
        this.freeSlowNumber = freeSlowNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getPileDotId() {
        return pileDotId;
    }

    public void setPileDotId(Integer pileDotId) {
        this.pileDotId = pileDotId;
    }

    public Integer getTotalQuickNumber() {
        return totalQuickNumber;
    }

    public void setTotalQuickNumber(Integer totalQuickNumber) {
        this.totalQuickNumber = totalQuickNumber;
    }

    public Integer getTotalSlowNumber() {
        return totalSlowNumber;
    }

    public void setTotalSlowNumber(Integer totalSlowNumber) {
        this.totalSlowNumber = totalSlowNumber;
    }
}
