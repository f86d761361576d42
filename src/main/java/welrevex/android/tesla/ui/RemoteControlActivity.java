/*
 * Runs the remote-control screen for a car during an order, passing touches, clicks, activity
 * results and EventBus events on to the RemoteControlDomain in mDomain. The domain calls back
 * through the RemoteControlView methods here to update the countdown, fee, car info, message
 * banner and navigation. onCreate sets up the domain, layout, EventBus, vibration, Bluetooth and
 * database in that order, and onDestroy tears them down. Pressing an image button vibrates and
 * swaps in a highlighted background, and releasing it restores the plain background and triggers
 * the action. A four-second message banner is tracked through msgTimer, which showMsg and hideMsg
 * change under lock.
 */
package welrevex.android.tesla.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.domain.RemoteControlDomain;
import welrevex.android.tesla.domain.ui.BaseDomainActivity;
import welrevex.android.tesla.domain.view.RemoteControlView;
import welrevex.android.tesla.entity.DropOffDialog;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.event.DistroyLoopEvent;
import welrevex.android.tesla.event.InstructionEvent;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.event.OrderTimerTickEvent;
import welrevex.android.tesla.event.UnBindServiceEvent;
import welrevex.android.tesla.utils.Constants;
import welrevex.android.tesla.utils.VibrateUtil;

public class RemoteControlActivity extends BaseDomainActivity<RemoteControlDomain>
    implements RemoteControlView, View.OnTouchListener {

    private ImageView ivOpenCar;

    private ImageView ivReturnCar;

    private ImageView ivLockCar;

    private ImageView ivEnviroment;

    private ImageView ivLocation;

    private ImageView ivWalk;

    private LinearLayout llCountDown;

    private TextView tvMins;

    private TextView tvSecos;

    private LinearLayout llNowFee;

    private TextView tvNowFee;

    private TextView tvOpenBlueTooth;

    private CardView cvOpenBlueTooth;

    private LinearLayout llRemoteBackground;

    private TextView tv_carNum;
    private TextView tv_remainKilometres;
    private TextView tv_remainPower;

    private TextView tvMsg;

    private View rlMsg;

    /**
     * Guards the null check and reset of msgTimer in showMsg and hideMsg, so the banner's
     * visibility and the timer reference change together.
     */
    private Object lock = new Object();

    /**
     * Non-null only while a message banner is counting down; showMsg reads null as "banner
     * hidden", and hideMsg sets it back to null.
     */
    private CountDownTimer msgTimer;

    private DropOffDialog huanche;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDomain.initIntent();
        super.setContentView(R.layout.act_remote_control, R.layout.widget_remote_right_view);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only between these two calls.
        EventBus.getDefault().register(this);
        VibrateUtil.prepare(this);
        mDomain.initBlueTooth();
        mDomain.initDb();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onResume() {
        super.onResume();
        // The order timer runs only while the screen is in the foreground; onPause pauses it
        // again.
        mDomain.resumeTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDomain.pauseTimer();
    }

    @Override
    protected void onDestroy() {
        mDomain.pureUnBindService();
        // Cancelling the pending timer stops its onFinish from calling hideMsg after the activity
        // is gone.
        if (null != msgTimer) {
            msgTimer.cancel();
        }
        mDomain.destroyHandler();
        EventBus.getDefault().unregister(this);
        VibrateUtil.destroy();
        // This is posted after unregister, so this activity's own UnBindServiceEvent handler does
        // not receive it; only other subscribers do.
        EventBus.getDefault().post(new UnBindServiceEvent());
        mDomain.pauseBlueTooth();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once, and in that case super.onActivityResult
        // is never reached.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 1001 is the request code jump2OpenCar uses, so a successful return from
            // OpenCarActivity performs the actual door opening. Request code 100 from the
            // car-check screen matches no case and only reaches super.
            case 1001:
                mDomain.realOpenDoor();
                break;
            case Constants.REQUEST_CONST_BLUETOOTH:
                mDomain.bluetoothPermissionResult();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initContentView(View contentView) {
        contentView.findViewById(R.id.tv_remote_options).setOnClickListener(RemoteControlActivity.this);
        contentView.findViewById(R.id.tv_search_dot).setOnClickListener(RemoteControlActivity.this);
        // 远程图标
        ivOpenCar = (ImageView) contentView.findViewById(R.id.iv_remote_control_open);
        ivReturnCar = (ImageView) contentView.findViewById(R.id.iv_remote_control_return);
        ivLockCar = (ImageView) contentView.findViewById(R.id.iv_remote_control_lock);
        ivEnviroment = (ImageView) contentView.findViewById(R.id.iv_remote_control_environment);
        ivLocation = (ImageView) contentView.findViewById(R.id.iv_remote_car_location);
        ivWalk = (ImageView) contentView.findViewById(R.id.iv_remote_control_walk_nav);
        // 消息提示
        rlMsg = contentView.findViewById(R.id.rl_msg);
        tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        // 订单状态、价格时间信息
        llCountDown = (LinearLayout) contentView.findViewById(R.id.ll_remote_control_time);
        llNowFee = (LinearLayout) contentView.findViewById(R.id.ll_remote_control_fee);
        tvNowFee = (TextView) contentView.findViewById(R.id.tv_remote_control_fee);
        // 背景
        llRemoteBackground = (LinearLayout) contentView.findViewById(R.id.ll_remote_background);
        tvMins = (TextView) contentView.findViewById(R.id.tv_remote_control_mins);
        tvSecos = (TextView) contentView.findViewById(R.id.tv_remote_control_secos);
        // 蓝牙开启
        tvOpenBlueTooth = (TextView) contentView.findViewById(R.id.tv_open_bluetooth);
        cvOpenBlueTooth = (CardView) contentView.findViewById(R.id.cv_open_bluetooth);
        // The image buttons use touch rather than click listeners, so press and release can be
        // handled separately in onTouch.
        ivOpenCar.setOnTouchListener(this);
        ivReturnCar.setOnTouchListener(this);
        ivLockCar.setOnTouchListener(this);
        ivEnviroment.setOnTouchListener(this);
        ivLocation.setOnTouchListener(this);
        ivWalk.setOnTouchListener(this);
        tvOpenBlueTooth.setOnClickListener(this);
        cvOpenBlueTooth.setOnClickListener(this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.activity_remote_control_title;
    }

    @Override
    protected void initMenuRightView(View contentView) {
        // The cancel-order action appears only when the domain reports a cancelable order;
        // otherwise the right view is hidden.
        if (mDomain.isCancelableState()) {
            TextView tvRightView = (TextView) contentView.findViewById(R.id.tv_remote_right_view);
            tvRightView.setOnTouchListener(this);
            tvRightView.setText(R.string.dialog_cancel_order_title);
            super.initMenuRightView(contentView);
        } else {
            super.hideRightView();
        }
    }

    @Override
    public void showRightView(boolean show) {
        if (show) {
            super.showRightView();
        } else {
            super.hideRightView();
        }
    }

    @Override
    public void visibleContDown(int visibility) {
        llCountDown.setVisibility(visibility);
    }

    @Override
    public void visibleFee(int visibility) {
        llNowFee.setVisibility(visibility);
    }

    @Override
    public void minute(String minutes) {
        tvMins.setText(minutes);
    }

    @Override
    public void second(String seconds) {
        tvSecos.setText(seconds);
    }

    @Override
    public void nowFee(String nowFee) {
        tvNowFee.setText(nowFee);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void loadingAnim(boolean show) {
        if (show) {
            super.showLoadingDialog();
        } else {
            super.closeLoadingProgress();
        }
    }

    @Override
    public void jump2ReturnOverAct(int orderId) {
        Intent intent = new Intent(RemoteControlActivity.this, ReturnedCarAddressActivity.class);
        intent.putExtra("orderId", orderId);
        // Finishing before the start takes this screen off the back stack, so Back from the
        // returned-car screen does not come here.
        finish();
        RemoteControlActivity.this.startActivity(intent);
    }

    @Override
    public void jump2CarLocationAct(PointEntity point) {
        Intent intent = new Intent(mContext, CarLocalActivity.class);
        // The point is wrapped as a Serializable in a nested Bundle under "bundle", so the
        // receiver must read that bundle first and then "point".
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", point);
        intent.putExtra("bundle", bundle);
        super.startActivity(intent);
    }

    @Override
    public void jump2WalkNavi(PointEntity endPoint) {
        Intent intent = new Intent(mContext, WalkNaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", endPoint);
        intent.putExtra("bundle", bundle);
        super.startActivity(intent);
    }

    @Override
    public void initCarNumUI() {
        // These views are looked up in the whole window, not in contentView. carInfo writes to
        // these fields, so this must run before carInfo, or the fields are still null.
        tv_carNum = (TextView) findViewById(R.id.tv_carNum);
        tv_remainKilometres = (TextView) findViewById(R.id.tv_remainKilometres);
        tv_remainPower = (TextView) findViewById(R.id.tv_remainPower);
        TextView tv_remainKilometres1 = (TextView) findViewById(R.id.tv_remainKilometres1);
        TextView tv_remainPower1 = (TextView) findViewById(R.id.tv_remainPower1);
        tv_remainKilometres1.setVisibility(View.VISIBLE);
        tv_remainPower1.setVisibility(View.VISIBLE);
    }

    @Override
    public void carInfo(String plateNo, String remainKilometres, String battery) {
        tv_carNum.setText(plateNo);
        tv_remainKilometres.setText(remainKilometres);
        tv_remainPower.setText(battery);
    }

    /**
     * A second message within four seconds cancels the old timer instead of re-showing the banner.
     * The new timer then hides it four seconds after the latest message: a message at 0 s and
     * another at 3 s hide the banner at 7 s, not at 4 s.
     */
    @Override
    public void showMsg(int msgResId) {
        tvMsg.setText(msgResId);
        synchronized (lock){
            if(null == msgTimer){
                rlMsg.setVisibility(View.VISIBLE);
            }else {
                msgTimer.cancel();
            }
        }
        // The tick interval equals the total, so onTick does no work; the only effect is onFinish
        // hiding the banner after 4000 ms.
        msgTimer = new CountDownTimer(4000, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                hideMsg();
            }
        };
        msgTimer.start();
    }

    @Override
    public void hideMsg() {
        synchronized (lock){
            rlMsg.setVisibility(View.INVISIBLE);
            msgTimer = null;
        }
    }

    @Override
    public void jump2OpenCar() {
        Intent intent = new Intent(mContext, OpenCarActivity.class);
        RemoteControlActivity.this.startActivityForResult(intent, 1001);
    }

    @Override
    public void jump2ReturnCar() {
        // The loading dialog stays up across the upload and the domain's delay, and
        // realJump2ReturnCar closes it when the domain calls back.
        showLoadingDialog();
        mDomain.uploadBlueToothRecords();
        mDomain.delayRealJump2ReturnCar();
    }

    @Override
    public void realJump2ReturnCar(int orderId) {
        // Same navigation as jump2ReturnOverAct, but it also closes the loading dialog that
        // jump2ReturnCar opened.
        Intent intent = new Intent(RemoteControlActivity.this, ReturnedCarAddressActivity.class);
        intent.putExtra("orderId", orderId);
        finish();
        RemoteControlActivity.this.startActivity(intent);
        closeLoadingProgress();
    }

    @Override
    public void closeDoorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlActivity.this);
        // The dialog warns the user to switch off the engine before locking, or the doors can't be
        // opened again. The lock is sent only on confirm through realCloseDoor, and cancel just
        // dismisses.
        builder.setMessage("锁车前请先熄火！否则将无法再开启车门，确认请继续。");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDomain.realCloseDoor();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void hideOpenBluetoothButton() {
        tvOpenBlueTooth.setVisibility(View.GONE);
        cvOpenBlueTooth.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The text and the card both start the same Bluetooth permission flow in the domain.
            case R.id.tv_open_bluetooth:
            case R.id.cv_open_bluetooth:
                mDomain.try2PermissionBluetooth();
                break;
            case R.id.tv_remote_options:
                Bundle datas = new Bundle();
                // The order id goes to ApiHelper.getUrl under the key "orderNo" to build the link
                // for the operation-description web page.
                datas.putInt("orderNo", mDomain.getOrderId());
                Intent intent = new Intent(RemoteControlActivity.this, DefaultWebViewActivity.class);
                intent.putExtra("title", mContext.getString(R.string.op_descp));
                intent.putExtra("link", ApiHelper.getUrl(RemoteControlActivity.this, R.id.api_h5_op_descp, datas));
                super.startActivity(intent);
                break;
            case R.id.tv_search_dot:
                super.startActivity(new Intent(mContext, SearchDotActivity.class));
                // Opening the dot search also finishes this screen, so it is not left underneath.
                RemoteControlActivity.this.finish();
                break;
        }
    }

    /**
     * Looks up the drawable by name at runtime. When the domain reports door state 1, the "_n"
     * variant is used instead, so "remote_background_open" becomes "remote_background_open_n". A
     * name with no matching drawable makes getIdentifier return 0.
     */
    private void setBackground(String imgName) {
        if (mDomain.isDoorStateEQ1()) {
            imgName += "_n";
        }
        llRemoteBackground.setBackgroundResource(super.getResources().getIdentifier(imgName, "drawable", super.getPackageName()));
    }

    /**
     * Returns true for every event, so the event is consumed and these views never get a separate
     * click. Other actions, such as move or cancel, match neither case and change nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.iv_remote_control_open:
                        vib();
                        setBackground("remote_background_open");
                        break;
                    case R.id.iv_remote_control_return:
                        vib();
                        setBackground("remote_background_return");
                        break;
                    case R.id.iv_remote_control_lock:
                        vib();
                        setBackground("remote_background_lock");
                        break;
                    case R.id.iv_remote_control_environment:
                        vib();
                        setBackground("remote_background_environment_detection");
                        break;
                    case R.id.iv_remote_car_location:
                        vib();
                        setBackground("remote_background_location");
                        break;
                    case R.id.iv_remote_control_walk_nav:
                        vib();
                        setBackground("remote_background_walk_nav");
                        break;
                    // Cancelling happens on press, not on release. Right after cancelOrder, the
                    // order cached on the stored user is set to null.
                    case R.id.tv_remote_right_view:
                        vib();
                        mDomain.cancelOrder();
                        SecurityHelper.findUserData().getUser().setOrder(null);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The plain background is restored on every release, including release of the
                // cancel text, which has no release action of its own.
                setBackground("remote_background");
                switch (v.getId()) {
                    case R.id.iv_remote_control_open:
                        mDomain.tryOpenCar();
                        break;
                    case R.id.iv_remote_control_return:
                        mDomain.try2ReturnCar();
                        break;
                    case R.id.iv_remote_control_lock:
                        mDomain.try2Lock();
                        break;
                    case R.id.iv_remote_control_environment:
                        // While the domain reports the car as not yet dispatched, a toast says so
                        // and the check is skipped. Otherwise the car-check web page opens with
                        // the order id as "orderNo" and request code 100.
                        if (mDomain.isUnRegular()) {
                            androidToast("尚未完成车辆调度");
                        } else {
                            Bundle datas = new Bundle();
                            datas.putInt("orderNo", mDomain.getOrderId());
                            Intent intent = new Intent(RemoteControlActivity.this, CarCheckActivity.class);
                            intent.putExtra("title", RemoteControlActivity.this.getString(R.string.car_check));
                            intent.putExtra("link", ApiHelper.getUrl(RemoteControlActivity.this, R.id.api_h5_car_check, datas));
                            RemoteControlActivity.super.startActivityForResult(intent, 100);
                            break;
                        }
                        break;
                    case R.id.iv_remote_car_location:
                        mDomain.tryCarLocation();
                        break;
                    case R.id.iv_remote_control_walk_nav:
                        mDomain.try2Navi();
                        break;
                }
                break;
        }
        return true;
    }

    private void vib() {
        // One fixed pattern gives the same haptic feedback for every button press.
        VibrateUtil.vibrate(new long[]{100, 30}, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only a successful login refreshes the order; a failed one leaves the screen as it is.
        if (event.isSuccess()) {
            mDomain.refreshOrderInfoByLoginEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // After logout the cancel-order action is hidden, since no user order remains to cancel.
        hideRightView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderTimerTickEvent event) {
        // Runs on the main thread (ThreadMode.MAIN), so the domain can update the countdown and
        // fee views directly.
        mDomain.timerTick(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStateChangeEvent event) {
        mDomain.orderStateChange(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnBindServiceEvent event) {
        // Unbinds the domain's service when another part of the app posts this event while the
        // screen is registered.
        mDomain.unBindService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InstructionEvent event) {
        mDomain.instructionSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DistroyLoopEvent event){
        // The event's data tells the domain which loop to stop.
        mDomain.destroyLoop(event.getData());
    }
}
