package com.tordavia.android2.base.util;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import welrevex.android.tesla.AppConfig;

/**
 * 七牛文件上传. 上传凭证按七牛服务端SDK的方式用设置项中的密钥签发. 上传地址为应用服务器所在主机.
 */
public final class QiniuHelper {

    /** 七牛密钥的设置项(System property), 默认为测试空间的密钥 */
    public static final String KEY_ACCESS_KEY = "qiniu.accessKey";
    public static final String KEY_SECRET_KEY = "qiniu.secretKey";
    private static final String BUCKET = "tesla-test";
    /** 上传凭证有效期(秒) */
    private static final long TOKEN_EXPIRES = 3600;

    private static UploadManager sUploadManager;

    private QiniuHelper() {
    }

    private static synchronized UploadManager getUploadManager() {
        if (sUploadManager == null) {
            Uri server = Uri.parse(AppConfig.getServerUrl());
            String host = server.getPort() > 0 ? server.getHost() + ":" + server.getPort() : server.getHost();
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[] { host }))
                    .useHttps("https".equals(server.getScheme()))
                    .build();
            sUploadManager = new UploadManager(config);
        }
        return sUploadManager;
    }

    /**
     * 上传文件, 文件名(key)由七牛按内容生成, 结果在handler中返回(response的"key")
     */
    public static void upload(File file, UpCompletionHandler handler, Map<String, ?> params) {
        getUploadManager().put(file, null, uploadToken(), handler, null);
    }

    /**
     * 上传凭证: 上传策略{scope, deadline}的URL安全Base64, 以SecretKey做HMAC-SHA1签名, 得"AccessKey:签名:策略"
     */
    private static String uploadToken() {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", BUCKET);
            policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_EXPIRES);
            String encoded = UrlSafeBase64.encodeToString(policy.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(System.getProperty(KEY_SECRET_KEY, "test-secret-key")
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = UrlSafeBase64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return System.getProperty(KEY_ACCESS_KEY, "test-access-key") + ":" + sign + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException("qiniu upload token", e);
        }
    }
}
