/*
 * Holds one car type entity as a changeable payload: the constructor stores it, getmCarTypeEntity
 * reads it, and setmCarTypeEntity replaces it.
 */
package welrevex.android.tesla.event;

import welrevex.android.tesla.entity.CarTypeEntity;

/**
 * @描述 选择车型事件
 */
public class ChooseCarTypeEvent {

    /**
     * 车型信息
     */
    private CarTypeEntity mCarTypeEntity;

    public ChooseCarTypeEvent(CarTypeEntity entity) {
        this.mCarTypeEntity = entity;
    }

    public CarTypeEntity getmCarTypeEntity() {
        return mCarTypeEntity;
    }

    public void setmCarTypeEntity(CarTypeEntity mCarTypeEntity) {
        this.mCarTypeEntity = mCarTypeEntity;
    }
}
