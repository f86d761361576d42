package welrevex.android.tesla.domain.view;

/**
 * MVP的View接口类
 *
 */
public interface BaseView {

    /**
     * toast消息
     *
     * @param notice 消息
     */
    public void toast(String notice);

    /**
     * toast消息
     *
     * @param resId
     */
    public void toast(int resId);

}
