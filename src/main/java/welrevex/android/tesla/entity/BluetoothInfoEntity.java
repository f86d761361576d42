/*
 * Carries the lock name, order number and lock password for an order's vehicle as plain strings.
 * Unlike the other entity classes here, it extends BaseApiEntity rather than BaseEntity.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 订单车辆的蓝牙锁信息
 */
public class BluetoothInfoEntity extends BaseApiEntity {
    private String bluetoothName; // 蓝牙锁名
    private String orderNum; // 订单编号
    private String bluetoothPwd; // 蓝牙锁密码

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getBluetoothPwd() {
        return bluetoothPwd;
    }

    public void setBluetoothPwd(String bluetoothPwd) {
        this.bluetoothPwd = bluetoothPwd;
    }
}
