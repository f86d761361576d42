/*
 * Uploads files with the Qiniu SDK in two steps. First it fetches an upload token from the app
 * server through DataManager. Then it hands the file and token to a shared UploadManager. Success
 * and failure both reach the caller only through the supplied UpCompletionHandler.
 */
package com.tordavia.android2.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.net.callback.DataCallback;

import java.io.File;
import java.util.Map;

import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;

/**
 * 七牛文件上传. 上传凭证由应用服务器签发(客户端不持有七牛密钥). 上传地址为应用服务器所在主机.
 */
public final class QiniuHelper {

    /**
     * Created once on first use and then reused, so later changes to the server setting do not
     * affect it.
     */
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
     * 上传文件: 先向应用服务器取上传凭证, 文件名(key)由七牛按内容生成, 结果在handler中返回(response的"key")
     */
    public static void upload(Context ctx, final File file, final UpCompletionHandler handler, Map<String, ?> params) {
        DataManager.getInstance().getData(ctx, R.id.api_qiniu_token, null, new DataCallback() {

            @Override
            public void onSuccess(int apiId, Bundle args, Object token) {
                // The token arrives as a String because api_qiniu_token is registered as text in
                // ApiHelper. Passing a null key leaves the file name to the service.
                getUploadManager().put(file, null, (String) token, handler, null);
            }

            @Override
            public void onFailure(int apiId, Bundle args, AppException e) {
                // A failed token request is reported as an invalid-token result with a null key
                // and a null response.
                handler.complete(null, ResponseInfo.invalidToken(e.getMessage()), null);
            }
        });
    }
}
