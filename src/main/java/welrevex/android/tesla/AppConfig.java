/*
 * Supplies server-based addresses from system properties, which are read on each call, along with
 * fixed local storage paths and an animation priority. getServerUrl normalises the server setting,
 * and the share pages and the OCR redirection are built on it.
 */
package welrevex.android.tesla;

import android.os.Environment;

import welrevex.android.tesla.animator.Priority;

/**
 * 应用配置：服务器地址（设置项tesla.server）、缓存目录、分享地址等。
 */
public final class AppConfig {

    /** 服务器地址的设置项（System property），默认指向本机 */
    public static final String KEY_SERVER = "tesla.server";
    /**
     * Used whenever the tesla.server property is unset.
     */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080/";
    /** OCR识别服务地址的设置项，默认由同一服务器的ocr/路径提供 */
    public static final String KEY_OCR_SERVER = "tesla.ocr";
    /** 第一版代码中写死的OCR服务地址，请求时换成设置项给出的地址 */
    private static final String OCR_HOST = "http://netocr.com/";
    /** 微信开放平台AppID的设置项 */
    public static final String KEY_WX_APP_ID = "tesla.wxAppId";

    /** 与服务器约定的应用密钥，用于安全握手时传递会话密钥（16位） */
    public static final String APP_SECRET = "Tesla#AutoGreen!";

    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autogreen";
    /** 缓存目录（WebView缓存、安装包下载） */
    public static String PATH_CACHE_DEFAULT = APP_DIR + "/cache";
    /** 启动页图片等下载文件的目录 */
    public static String PATH_DOWNLOAD_CACHE = APP_DIR + "/download";

    /** 动画播放的最高优先级，高于它的动画不播放 */
    public static Priority ANIMATOR_PLAY_PRIORITY = Priority.Fluent;

    private AppConfig() {
    }

    /** 服务器地址，以/结尾 */
    public static String getServerUrl() {
        String url = System.getProperty(KEY_SERVER, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    /** 用车订单分享页，后接订单号 */
    public static String getShareIP() {
        return getServerUrl() + "h5/share_order?orderId=";
    }

    /** 邀请好友分享页，后接?referee=..&sequence=.. */
    public static String getShareInviteIP() {
        return getServerUrl() + "h5/invite";
    }

    public static String getWxAppId() {
        return System.getProperty(KEY_WX_APP_ID, "");
    }

    /** 外部服务的地址换成设置项给出的地址（OCR服务） */
    public static String resolveUrl(String url) {
        if (url.startsWith(OCR_HOST)) {
            // A URL starting with OCR_HOST keeps the rest of its text after the OCR setting. The
            // setting defaults to getServerUrl() plus "ocr/". Other URLs are returned unchanged.
            String ocr = System.getProperty(KEY_OCR_SERVER, getServerUrl() + "ocr/");
            return (ocr.endsWith("/") ? ocr : ocr + "/") + url.substring(OCR_HOST.length());
        }
        return url;
    }
}
