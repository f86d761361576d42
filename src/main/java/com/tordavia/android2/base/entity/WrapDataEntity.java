/*
 * Wraps one list item with a sequence number, a flag and an item type. flag and type are boxed, so
 * getType returns null until setType is called, which is separate from any negative type value.
 */
package com.tordavia.android2.base.entity;

/**
 * 列表项的包装：实体本身、序号、标记以及项类型（type小于0表示自动加载行）。
 */
public class WrapDataEntity<T> extends BaseEntity {

    private T data;
    private int sn;
    private Boolean flag;
    private Integer type;

    @SuppressWarnings("unchecked")
    public WrapDataEntity(BaseEntity data) {
        this.data = (T) data;
    }

    public T getData() {
        return data;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
