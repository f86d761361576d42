/*
 * Puts every way a data request can fail into one checked exception with a category, a server
 * error code and a message. Instances come only from the four static factories, so the category
 * always matches how the code and cause are filled: only server errors have a nonzero code, and
 * only they have no cause.
 */
package com.tordavia.android2;

import java.io.IOException;

/**
 * 应用异常：网络、加解密、数据解析以及服务端返回的错误码。
 */
public class AppException extends Exception {

    /** 服务端返回了非0的错误码 */
    public static final int TYPE_SERVER = 1;
    /** 网络读写失败 */
    public static final int TYPE_IO = 2;
    /** 加解密失败 */
    public static final int TYPE_ENCRYPT = 3;
    /** 返回数据无法解析 */
    public static final int TYPE_PARSE = 4;

    private final int mType;
    private final int mCode;
    private final String mServerMsg;

    /**
     * The message goes both to the superclass and to mServerMsg, so getServerMsg returns the
     * server's text for server errors and the fixed description otherwise.
     */
    private AppException(int type, int code, String msg, Throwable cause) {
        super(msg, cause);
        mType = type;
        mCode = code;
        mServerMsg = msg;
    }

    public static AppException encrypt(Exception e) {
        return new AppException(TYPE_ENCRYPT, 0, "数据加密解密失败", e);
    }

    public static AppException io(IOException e) {
        return new AppException(TYPE_IO, 0, "网络连接失败，请检查网络", e);
    }

    public static AppException parse(Exception e) {
        return new AppException(TYPE_PARSE, 0, "数据解析失败", e);
    }

    /** 服务端返回的错误：错误码与服务端的提示信息 */
    public static AppException server(int code, String msg) {
        return new AppException(TYPE_SERVER, code, msg, null);
    }

    public int getType() {
        return mType;
    }

    /** 服务端错误码，非服务端错误时为0 */
    public int getCode() {
        return mCode;
    }

    /** 服务端的提示信息；非服务端错误时为错误说明 */
    public String getServerMsg() {
        return mServerMsg;
    }
}
