/*
 * Pairs an order id with a timer count in seconds. Both are fixed at construction and exposed only
 * through getters.
 */
package welrevex.android.tesla.event;

/**
 * @描述 二级订单计时器Tick事件
 */
public class OrderTimerTickEvent {

    /**
     * 二级订单Id
     */
    private int mOrderId;
    /**
     * 计时器秒数
     */
    private int mSecond;

    public OrderTimerTickEvent(int orderId, int second) {
        mOrderId = orderId;
        mSecond = second;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public int getSecond() {
        return mSecond;
    }
}
