// Stand-in for Umeng share's platform enum (Umeng SDK, not served): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only these two platforms exist here, where Umeng's enum lists many.
     */
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm");

    /** Package of the app that shares to this platform. */
    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
