/*
 * Holds one changeable flag: the constructor sets it, setRrefreshed changes it, and isRrefreshed
 * reads it.
 */
package welrevex.android.tesla.event;

/**
 * @描述 刷新状态事件
 */
public class RefreshStatusEvent {
    /**
     * 是否结束了刷新
     */
    private boolean isRrefreshed;

    public RefreshStatusEvent(boolean isRrefreshed){
        this.isRrefreshed = isRrefreshed;
    }

    public boolean isRrefreshed() {
        return isRrefreshed;
    }

    public void setRrefreshed(boolean rrefreshed) {
        isRrefreshed = rrefreshed;
    }
}
