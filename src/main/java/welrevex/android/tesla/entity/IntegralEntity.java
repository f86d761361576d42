/*
 * Carries the single result of a sign-in, the points awarded, as an int that reads 0 until set.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 签到结果
 */
public class IntegralEntity extends BaseApiEntity {
    private int point; // 签到积分

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
