/*
 * Carries the total number of comments in an API reply; the int is 0 until set.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 评论总数
 */
public class TotalCommEntity extends BaseApiEntity {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
