/*
 * Describes the current time-share order: its id, state, type, car number and seconds left on a
 * booking.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 分时订单(当前订单)
 */
public class OrderEntity extends BaseApiEntity {
    /**
     * id, state and secondsRemain are boxed Integers that stay null until set, so unboxing them
     * into int would throw.
     */
    private Integer id;
    private Integer state;
    private int orderType; // 3: 预约订单
    private String carNum;
    /**
     * Counts whole seconds, so 125 means 2 minutes 5 seconds.
     */
    private Integer secondsRemain; // 预约剩余秒数

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getSecondsRemain() {
        return secondsRemain;
    }

    public void setSecondsRemain(Integer secondsRemain) {
        this.secondsRemain = secondsRemain;
    }
}
