/*
 * Immutable pair of a comment id and a name, fixed by the constructor because both fields are
 * final and there are no setters.
 */
package welrevex.android.tesla.entity;

/**
 * 回复评论的通知: 被回复的评论及其作者
 */
public class CommNoticeEntity {
    private final int commId;
    private final String commName;

    public CommNoticeEntity(int commId, String commName) {
        this.commId = commId;
        this.commName = commName;
    }

    public int getCommId() {
        return commId;
    }

    public String getCommName() {
        return commName;
    }
}
