/*
 * Immutable progress value; nothing clamps it to the range 0 to 100.
 */
package welrevex.android.tesla.event;

/**
 * 安装包下载进度(百分比)
 */
public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
