/*
 * Wraps a single BasePackageEntity in a BaseApiEntity subclass. The setter can assign without this
 * because the parameter differs from the field only by case.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class PackageEntity extends BaseApiEntity{

	private BasePackageEntity ChargePackage;

	public BasePackageEntity getChargePackage() {
		return ChargePackage;
	}

	public void setChargePackage(BasePackageEntity chargePackage) {
		ChargePackage = chargePackage;
	}
}
