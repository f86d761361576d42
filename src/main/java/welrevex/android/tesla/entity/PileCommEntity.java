/*
 * A comment on a charging pile, with its id, the author's avatar and name, the text and the time,
 * plus a list of replies of the same type, so comments form a tree.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;
import java.util.List;

/**
 * 充电桩评论
 */
public class PileCommEntity extends BaseEntity {
    private int id;
    private String avatar;
    private String userName;
    private String content;
    private String commentTime;
    /**
     * Replies can hold replies of their own, so code that walks the list recursively must handle
     * both a null and an empty list at each level.
     */
    private List<PileCommEntity> replies;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public List<PileCommEntity> getReplies() {
        return replies;
    }

    public void setReplies(List<PileCommEntity> replies) {
        this.replies = replies;
    }
}
