package welrevex.android.tesla.domain.view;

import welrevex.android.tesla.entity.PointEntity;

/**
 * Callbacks for the remote-control screen. The timer arrives as separate minute and second
 * strings, and the fee as a ready string. Order ids are handed to the return-car screens.
 * Extending BaseView means implementers also supply both toast overloads.
 */
public interface RemoteControlView extends BaseView{

    /**
     * 定时器的秒
     */
    void second(String sec);

    /**
     * 定时器的分种
     */
    void minute(String min);

    /**
     * 跳转到 高德的步行导航
     */
    void jump2WalkNavi(PointEntity pointEntity);

    /**
     * 跳转到 车定位的 界面，带上车的位置坐标点
     */
    void jump2CarLocationAct(PointEntity pointEntity);

    /**
     * 实际的 开始 还车
     */
    void realJump2ReturnCar(int orderId);

    /**
     * 跳转到 还车 的界面
     */
    void jump2ReturnCar();

    /**
     * 跳转到开车的界面
     */
    void jump2OpenCar();

    /**
     * 当前消费的金额
     */
    void nowFee(String fee);

    /**
     * 提示的信息
     */
    void showMsg(int msgId);

    /**
     * 跳转到 还车 的二维码界面
     */
    void jump2ReturnOverAct(int orderId);

    /**
     * 不显示提示的UI
     */
    void hideMsg();

    /**
     * 设置关关车门按钮是进度条还是图片的 ui 效果
     */
    void loadingAnim(boolean isLoading);

    /**
     * 结束 activity 页面
     */
    void finishActivity();

    /**
     * 初始化 车牌号的UI按钮
     */
    void initCarNumUI();

    /**
     * 是否显示右上角的 车云UI
     */
    void showRightView(boolean isShow);

    /**
     * 关门对话框
     */
    void closeDoorDialog();

    /**
     * 隐藏打开蓝牙的按钮
     */
    void hideOpenBluetoothButton();

    /**
     * 展示车牌号 模块
     */
    void carInfo(String carNum, String remainKilometres, String remainPower);

    /**
     * 可见计时器
     *
     * @param visibility
     */
    void visibleContDown(int visibility);

    /**
     * 可见费用
     *
     * @param visibility
     */
    void visibleFee(int visibility);
}
