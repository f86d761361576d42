/*
 * Holds eight IdNameEntity lists for electric piles: charges, pay, distanceZones, payTypes,
 * priceZones, types, interfaces and properties. Each list is null until its setter runs, and every
 * accessor only returns or replaces its field without copying.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

import java.util.List;

/**
 * Extends BaseEntity like CarLevelEntity, and is held by ConfigEntity through its electricPile
 * field.
 */
public class ElectricPileEntity extends BaseEntity {

    private List<IdNameEntity> charges;// 收费模式

    public List<IdNameEntity> getCharges() {
        return charges;
    }

    public void setCharges(List<IdNameEntity> charges) {
        this.charges = charges;
    }

    /**
     * pay and payTypes are separate lists, and nothing here relates an entry in one to an entry in
     * the other.
     */
    private List<IdNameEntity> pay;// 支付方式

    public List<IdNameEntity> getPay() {
        return pay;
    }

    public void setPay(List<IdNameEntity> pay) {
        this.pay = pay;
    }

    private List<IdNameEntity> distanceZones;// 距离分类

    public List<IdNameEntity> getDistanceZones() {
        return distanceZones;
    }

    public void setDistanceZones(List<IdNameEntity> distanceZones) {
        this.distanceZones = distanceZones;
    }

    private List<IdNameEntity> payTypes;// 服务类型

    public List<IdNameEntity> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<IdNameEntity> payTypes) {
        this.payTypes = payTypes;
    }

    /**
     * An empty list and a null list differ here: null means the setter never ran or was given
     * null, while empty means a list with no entries was set.
     */
    private List<IdNameEntity> priceZones;// 价格分类

    public List<IdNameEntity> getPriceZones() {
        return priceZones;
    }

    public void setPriceZones(List<IdNameEntity> priceZones) {
        this.priceZones = priceZones;
    }

    private List<IdNameEntity> types;// 电桩类型

    public List<IdNameEntity> getTypes() {
        return types;
    }

    public void setTypes(List<IdNameEntity> types) {
        this.types = types;
    }


    private List<IdNameEntity> interfaces;//电桩接口

    public List<IdNameEntity> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(List<IdNameEntity> interfaces) {
        this.interfaces = interfaces;
    }

    private List<IdNameEntity> properties;//电桩产权

    public List<IdNameEntity> getProperties() {
        return properties;
    }

    public void setProperties(List<IdNameEntity> properties) {
        this.properties = properties;
    }
}
