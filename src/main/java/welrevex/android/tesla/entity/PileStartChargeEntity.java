package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class PileStartChargeEntity extends BaseApiEntity{

	/**
	 * The charge order number is kept as a string and is null until set.
	 */
	private String chargeOrderNo;

	public String getChargeOrderNo() {
		return chargeOrderNo;
	}

	public void setChargeOrderNo(String chargeOrderNo) {
		this.chargeOrderNo = chargeOrderNo;
	}
}
