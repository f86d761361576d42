/*
 * Immutable event carrying a new comment total, fixed at construction.
 */
package welrevex.android.tesla.event;

/**
 * 评论总数变化
 */
public class CommTotalEvent {
    private final int total;

    public CommTotalEvent(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
