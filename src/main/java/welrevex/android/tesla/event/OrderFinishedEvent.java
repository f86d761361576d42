/*
 * Holds one order id that is fixed at construction and read back only through getOrderId.
 */
package welrevex.android.tesla.event;

/**
 * @描述 订单完成事件
 */
public class OrderFinishedEvent {

    /**
     * 二级订单Id
     */
    private int mOrderId;

    public OrderFinishedEvent(int orderId) {
        mOrderId = orderId;
    }

    public int getOrderId() {
        return mOrderId;
    }
}
