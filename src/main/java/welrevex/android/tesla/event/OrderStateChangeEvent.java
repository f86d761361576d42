/*
 * Reports an order id with its new state code and a positive flag. All three are fixed at
 * construction and exposed only through getters.
 */
package welrevex.android.tesla.event;

/**
 * @描述 二级订单状态改变事件
 */
public class OrderStateChangeEvent {

    /**
     * 二级订单Id
     */
    private int mOrderId;
    /**
     * 当前状态
     */
    private int mState;
    /**
     * 是否是自己操作的
     */
    private boolean mPositive;

    /**
     * Delegates with positive set to true, so leaving out the flag gives isPositive() true.
     */
    public OrderStateChangeEvent(int orderId, int state) {
        this(orderId, state, true);
    }

    public OrderStateChangeEvent(int orderId, int state, boolean positive) {
        mOrderId = orderId;
        mState = state;
        mPositive = positive;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public int getState() {
        return mState;
    }

    public boolean isPositive() {
        return mPositive;
    }
}
