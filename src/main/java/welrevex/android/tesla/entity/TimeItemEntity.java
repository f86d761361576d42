/*
 * One departure time of a shuttle route: an id plus the time as text, listed inside
 * ShuttleBusEntity.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 班车发车时刻
 */
public class TimeItemEntity extends BaseEntity {
    private int id;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
