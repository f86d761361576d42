package com.tordavia.android2.base.util;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import welrevex.android.tesla.AppConfig;

/**
 * 七牛文件上传. 上传凭证由调用方在参数"token"中传入, 未传入时按七牛服务端SDK的方式用设置项中的密钥签发;
 * 其余参数作为七牛自定义变量("x:"开头)一并上传. 上传地址为应用服务器所在主机.
 */
public final class QiniuHelper {

    /** 七牛密钥与存储空间的设置项(System property), 默认为测试空间 */
    public static final String KEY_ACCESS_KEY = "qiniu.accessKey";
    public static final String KEY_SECRET_KEY = "qiniu.secretKey";
    public static final String KEY_BUCKET = "qiniu.bucket";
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
        String token = null;
        Map<String, String> vars = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if ("token".equals(entry.getKey())) {
                    token = entry.getValue() == null ? null : entry.getValue().toString();
                } else if (entry.getValue() != null) {
                    vars.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        if (token == null) {
            token = uploadToken();
        }
        UploadOptions options = new UploadOptions(vars, null, false, null, null);
        getUploadManager().put(file, null, token, handler, options);
    }

    /**
     * 上传凭证: 上传策略{scope, deadline}的URL安全Base64, 以SecretKey做HMAC-SHA1签名, 得"AccessKey:签名:策略"
     */
    private static String uploadToken() {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", System.getProperty(KEY_BUCKET, "tesla-test"));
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
