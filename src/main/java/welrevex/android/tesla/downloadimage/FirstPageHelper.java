/*
 * Caches remote images on disk and reads them back: download fetches a uri on a background thread
 * through HttpHandler, and getImageFromUri decodes the cached file. Both name the cache file by
 * URL-safe Base64 encoding the uri, so the same uri always maps to the same file under the
 * download cache path, and a read finds the image only after a download has stored it.
 */
package welrevex.android.tesla.downloadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tordavia.android2.base.util.LogUtils;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.FileInputStream;

import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.AppContext;

public final class FirstPageHelper {

    private static final String TAG = "FirstPageHelper";

    public static void download(String uri) {
        final HttpHandler handler = HttpHandler.initialize(AppContext.getInstance());
        final String fileKey = UrlSafeBase64.encodeToString(uri);
        LogUtils.e(TAG, "uri=" + uri);
        LogUtils.e(TAG, "fileKey=" + fileKey);
        // The transfer runs off the calling thread; download returns at once and reports nothing
        // back to its caller.
        AppContext.executeThread(new Runnable() {
            @Override
            public void run() {
                handler.download(uri, fileKey, AppContext.getInstance(),
                        new HttpDownloadListener() {
                            @Override
                            public void onStart(File file) {

                            }

                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e(TAG, e);
                                // 如果有异常, 则删除缓存文件
                                try {
                                    // Removes anything at this key's cache path, so
                                    // getImageFromUri finds no file for this uri; any error from
                                    // the delete is ignored.
                                    getCacheFile(fileKey).delete();
                                } catch(Exception e1) {

                                }
                            }

                            @Override
                            public void onSuccess(File file) {
                                LogUtils.e("####", "download=" + file);
                            }

                            @Override
                            public void onDownLoading(long total, long count) {

                            }
                        });
            }
        });

    }

    private static File getCacheFile(String fileKey) {
        return new File(AppConfig.PATH_DOWNLOAD_CACHE,fileKey);
    }

    public static Bitmap getImageFromUri(String uri) {
        String fileKey = UrlSafeBase64.encodeToString(uri);
        LogUtils.d(TAG, "uri=" + uri);
        LogUtils.d(TAG, "fileKey=" + fileKey);

        // Returns null when the cache file is missing or cannot be read, and decodeStream gives
        // null for data it cannot decode; the stream is closed either way.
        try (FileInputStream input = new FileInputStream(getCacheFile(fileKey))) {
            return BitmapFactory.decodeStream(input);
        } catch(Exception e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }
}
