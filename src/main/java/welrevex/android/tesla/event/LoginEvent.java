/*
 * Holds one login-success flag that is fixed at construction, since there is no setter.
 */
package welrevex.android.tesla.event;

/**
 * @描述 关于登录注册相关的
 */
public class LoginEvent {

    /**
     * 是否登录成功
     */
    private boolean mSuccess;

    public LoginEvent(boolean success){
        mSuccess = success;
    }

    public boolean isSuccess(){
        return mSuccess;
    }
}
