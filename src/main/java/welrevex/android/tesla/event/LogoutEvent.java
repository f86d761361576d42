/*
 * Holds one positive flag that is fixed at construction and read back only through isPositive.
 */
package welrevex.android.tesla.event;

/**
 * @描述 退出登录事件
 */
public class LogoutEvent {

    private boolean mPositive;

    public LogoutEvent(boolean positive){
        mPositive = positive;
    }

    public boolean isPositive(){
        return mPositive;
    }
}
