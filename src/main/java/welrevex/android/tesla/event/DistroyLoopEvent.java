/*
 * Wraps one order entity that is set in the constructor, can be replaced through setData, and is
 * read back with getData.
 */
package welrevex.android.tesla.event;

import welrevex.android.tesla.entity.OrderEntity;

/**
 * @描述 销毁所有跳转页面事件
 */
public class DistroyLoopEvent {

    /**
     * 订单信息
     */
    private OrderEntity data;

    public DistroyLoopEvent(OrderEntity data) {
        this.data = data;
    }

    public OrderEntity getData() {
        return data;
    }

    public void setData(OrderEntity data) {
        this.data = data;
    }
}
