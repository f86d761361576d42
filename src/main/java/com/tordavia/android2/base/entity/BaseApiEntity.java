/*
 * Adds the response envelope's code and msg to an entity; DataManager sets them after a successful
 * parse, where the code is 0.
 */
package com.tordavia.android2.base.entity;

/**
 * 接口返回的实体，带有应答信封中的code与msg。
 */
public class BaseApiEntity extends BaseEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOk() {
        return code == 0;
    }
}
