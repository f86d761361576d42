/*
 * One recognized field of a card. The class does not interpret desc, so matching fields by their
 * desc text is up to callers.
 */
package welrevex.android.tesla.ocr.entity;

/**
 * 识别出的一个字段: 名称(desc)与内容
 */
public class ItemsEntity {
    private String desc;
    private String content;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
