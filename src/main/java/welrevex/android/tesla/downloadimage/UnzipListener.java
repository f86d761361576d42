/*
 * Callbacks for unzipping a ZipFile: start, success with a path, failure, and progress by file
 * name, count and amount.
 */
package welrevex.android.tesla.downloadimage;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * 解压缩监听。
 * 
 */
public interface UnzipListener {

	public void onStart(ZipFile file);

	public void onSuccess(File path);

	public void onFailure(Exception e);

	public void onUnziping(String fileName, int count, int amount);
}
