/*
 * Carries a session token and an AESEncrypt instance. The key object is transient and marked out
 * of fastjson mapping, so only the token survives Java serialization or JSON conversion.
 */
package com.tordavia.android2.base.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.tordavia.android2.base.util.AESEncrypt;

/**
 * 安全握手得到的会话：服务端下发的token，以及本次握手使用的AES密钥。
 */
public class SecurityEntity extends BaseEntity {

    private String token;
    private transient AESEncrypt aesEncrypt;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setAesEncrypt(AESEncrypt aesEncrypt) {
        this.aesEncrypt = aesEncrypt;
    }
}
