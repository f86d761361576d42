/*
 * Describes the logged-in user: id, status, current order, cancel count and its limit, and a
 * driver tag. JPushHelper uses the id as the push alias.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 登录用户
 */
public class UserEntity extends BaseEntity {
    private int id;
    private int status; // 3: 锁定
    /**
     * Null when unset, so callers must check it before reading the order.
     */
    private OrderEntity order; // 当前订单
    /**
     * The count and its limit are only stored; nothing here compares them or blocks a cancel once
     * the limit is reached.
     */
    private int cancelNum; // 取消次数
    private int timeshareCancelLimit; // 取消次数上限
    private int driverTag; // 司机标识

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public int getTimeshareCancelLimit() {
        return timeshareCancelLimit;
    }

    public void setTimeshareCancelLimit(int timeshareCancelLimit) {
        this.timeshareCancelLimit = timeshareCancelLimit;
    }

    public int getDriverTag() {
        return driverTag;
    }

    public void setDriverTag(int driverTag) {
        this.driverTag = driverTag;
    }
}
