/*
 * ORMLite-mapped row of the message table. Each annotated field becomes a column, and the
 * no-argument constructor lets ORMLite create instances when it reads rows.
 */
package welrevex.android.tesla.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 推送消息（本地表message）。owner为接收消息的用户id，type为7的是系统公告。
 */
@DatabaseTable(tableName = "message")
public class MessageBean extends BaseEntity {

    /**
     * The database assigns the id when the row is inserted. Because it is an Integer, it stays
     * null until then, so getId can return null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private int owner;
    @DatabaseField
    private String bizId;
    @DatabaseField
    private String title;
    @DatabaseField
    private int type;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private String json;
    /**
     * Stored as a column, so the read state persists with the row.
     */
    @DatabaseField
    private boolean read;
    @DatabaseField
    private String image;
    @DatabaseField
    private String content;

    public MessageBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
