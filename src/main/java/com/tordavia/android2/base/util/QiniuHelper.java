package com.tordavia.android2.base.util;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import welrevex.android.tesla.AppConfig;

/**
 * 七牛文件上传. 上传凭证由调用方在参数"token"中传入(来自应用服务器),
 * 其余参数作为七牛自定义变量("x:"开头)一并上传. 上传地址为应用服务器所在主机.
 */
public final class QiniuHelper {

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
        UploadOptions options = new UploadOptions(vars, null, false, null, null);
        getUploadManager().put(file, null, token, handler, options);
    }
}
