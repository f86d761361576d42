/*
 * Callbacks for a file download: start, failure, success with the file, and progress given as
 * total and count.
 */
package welrevex.android.tesla.downloadimage;

import java.io.File;

/**
 * 下载监听。
 */
public interface HttpDownloadListener {

    public void onStart(File file);

    /**
     * 下载失败。
     * 
     */
    public void onFailure(Exception e);

    /**
     * 下载成功。
     * @param file
     * 
     */
    public void onSuccess(File file);

    /**
     * 下载过程中触发。
     * 
     */
    public void onDownLoading(long total, long count);
}
