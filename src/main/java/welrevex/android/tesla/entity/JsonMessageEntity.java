/*
 * Carries one message as a numeric type plus title, content and image strings, with plain
 * accessors and no validation.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class JsonMessageEntity extends BaseEntity {
    /**
     * Defaults to 0 if never set. What each type value means is decided by the code that reads it.
     */
    private int type;
    private String title;
    private String content;
    private String image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
