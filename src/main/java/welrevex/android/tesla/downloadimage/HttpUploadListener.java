/*
 * Callbacks for an upload: start, failure, success with a key, and progress given as total and
 * count.
 */
package welrevex.android.tesla.downloadimage;

/**
 * 上传监听。
 */
public interface HttpUploadListener {

    public void onStart();

    /**
     * 上传失败。
     * 
     */
    public void onFailure(Exception e);

    /**
     * 上传成功。
     * @param key
     * 
     */
    public void onSuccess(String key);

    /**
     * 上传过程中触发。
     * 
     */
    public void onUpLoading(long total, long count);
}
