/*
 * Holds the detail of one charging pile point. Its fields are declared after the accessors, which
 * Java allows, and because none has an initializer their position changes nothing.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class PileDetailEntity extends BaseApiEntity{
	
	    private Integer pileDotId;

	    public Integer getPileDotId() {
			return pileDotId;
		}

		public void setPileDotId(Integer pileDotId) {
			this.pileDotId = pileDotId;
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

		public String getDotName() {
			return dotName;
		}

		public void setDotName(String dotName) {
			this.dotName = dotName;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

		private Integer freeQuickNumber;
	    private Integer freeSlowNumber;
	    /**
	     * Fees and coordinates are primitive doubles here, so an unset value reads as 0.0 and
	     * cannot be told from a real zero. The two free counts above stay null when unset.
	     */
	    private double electricFee;
	    private double serviceFee;
	    private String dotName;
	    /**
	     * Coordinates are numeric here, unlike the String coordinates in Pile2Entity and
	     * PileEntity, so no parsing is needed.
	     */
	    private double longitude;
	    private double latitude;
	    private double distance;
}
