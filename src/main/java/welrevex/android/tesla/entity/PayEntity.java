/*
 * Groups four payment result objects of different types in one BaseApiEntity subclass. Nothing
 * here ensures which of them, or how many, are set.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

import java.io.Serializable;

/**
 * @描述 {支付实体类}
 */
public class PayEntity extends BaseApiEntity implements Serializable {
	/**
	 * Java serialization of an instance succeeds only if each non-null result object is itself
	 * Serializable.
	 */
	private RechargePrepayWx wxResult;
	private RechargePrepayZfb zfbResult;
	private RechargePrepayYwt cmbResult;
	private CloudEntity acpResult;

	public RechargePrepayWx getWxResult() {
		return wxResult;
	}

	public void setWxResult(RechargePrepayWx wxResult) {
		this.wxResult = wxResult;
	}

	public RechargePrepayZfb getZfbResult() {
		return zfbResult;
	}

	public void setZfbResult(RechargePrepayZfb zfbResult) {
		this.zfbResult = zfbResult;
	}

	public RechargePrepayYwt getCmbResult() {
		return cmbResult;
	}

	public void setCmbResult(RechargePrepayYwt cmbResult) {
		this.cmbResult = cmbResult;
	}

	public CloudEntity getAcpResult() {
		return acpResult;
	}

	public void setAcpResult(CloudEntity acpResult) {
		this.acpResult = acpResult;
	}
}
