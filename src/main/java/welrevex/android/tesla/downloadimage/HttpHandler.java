/*
 * Downloads write to a temporary file beside the target and rename it into place only after the
 * whole body is read. A failed or partial download therefore never overwrites an existing target.
 * The listener gets onStart, then onDownLoading for each chunk, then onSuccess or onFailure with
 * the cause. One shared OkHttpClient with a 15 s connect timeout and a 30 s read timeout serves
 * every call.
 */
package welrevex.android.tesla.downloadimage;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tordavia.android2.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import welrevex.android.tesla.AppConfig;

/**
 * 文件下载：把uri的内容同步下载到下载缓存目录（AppConfig.PATH_DOWNLOAD_CACHE）下名为fileKey的文件。
 * 在工作线程中调用。
 */
public final class HttpHandler {

    private static final String TAG = "HttpHandler";

    private static HttpHandler instance;

    private final OkHttpClient client;

    private HttpHandler() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized HttpHandler initialize(Context context) {
        if (instance == null) {
            // Created lazily once; later calls return the same instance.
            instance = new HttpHandler();
        }
        return instance;
    }

    public void download(String uri, String fileKey, Context ctx, HttpDownloadListener listener) {
        File target = new File(AppConfig.PATH_DOWNLOAD_CACHE, fileKey);
        File dir = target.getParentFile();
        // The .tmp file sits in the same directory as the target, so the final rename stays within
        // one directory.
        File temp = new File(dir, fileKey + ".tmp");
        listener.onStart(target);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("无法创建目录 " + dir);
            }
            Response response = client.newCall(new Request.Builder().url(uri).build()).execute();
            if (!response.isSuccessful()) {
                // Closing the body releases the connection before the error is raised.
                response.body().close();
                throw new IOException("下载失败 HTTP " + response.code() + ": " + uri);
            }
            // contentLength is -1 when the server sends no length, so listeners cannot assume
            // total is positive.
            long total = response.body().contentLength();
            long count = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                    // Called after every chunk of up to 8192 bytes. For a 20,000-byte body read in
                    // full buffers, count goes 8192, 16384, 20000.
                    listener.onDownLoading(total, count);
                }
            }
            // Read as (exists && !delete) || !renameTo. An old target that cannot be deleted fails
            // before any rename; otherwise the rename itself must succeed.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("无法保存文件 " + target);
            }
            LogUtils.d(TAG, "downloaded " + uri + " -> " + target);
            listener.onSuccess(target);
        } catch (Exception e) {
            // The temp file is removed on any failure, so no partial file is left behind, and the
            // target is untouched unless the rename already happened.
            temp.delete();
            listener.onFailure(e);
        }
    }
}
