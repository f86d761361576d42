/*
 * Describes one shuttle bus route: id, start, destination, fee and a list of TimeItemEntity
 * departure times.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;
import java.util.List;

/**
 * 班车线路
 */
public class ShuttleBusEntity extends BaseEntity {
    private int id;
    private String startPoint;
    private String destination;
    private double fee;
    /**
     * The getter returns the stored list itself and the setter keeps the caller's list, so edits
     * through either reference are seen by both. The list is null until set.
     */
    private List<TimeItemEntity> timetalbe; // 发车时刻

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public List<TimeItemEntity> getTimetalbe() {
        return timetalbe;
    }

    public void setTimetalbe(List<TimeItemEntity> timetalbe) {
        this.timetalbe = timetalbe;
    }
}
