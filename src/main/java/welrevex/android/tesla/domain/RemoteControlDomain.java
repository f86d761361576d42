/*
 * Drives the remote-control screen of a rental order: it takes the order id and state, polls car
 * data every five minutes, opens and locks the car over Bluetooth and through server calls, and
 * pushes fee, countdown and car info to the view. Every server reply comes back to onSuccess or
 * onFailure keyed by api id, and several replies chain into a fee query; the car-data reply also
 * binds or restarts the Bluetooth-info service, whose callback supplies the name and codes used to
 * scan and connect. The state shared across methods is the order id, the state code, the order-car
 * entity and the pureIdParams bundle sent with most requests. Bluetooth open and close results are
 * saved as local database records; a close record is uploaded, and a successful upload empties the
 * table. initIntent, initDb and initBlueTooth must run before door actions and Bluetooth
 * callbacks, because those use the bundle, database helper and Bluetooth helper they create.
 */
package welrevex.android.tesla.domain;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.ErrorHandler;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.DoubleUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.OrderTimerHolder;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.db.BluetoothRecordBean;
import welrevex.android.tesla.db.DatabaseHelper;
import welrevex.android.tesla.domain.view.RemoteControlView;
import welrevex.android.tesla.entity.CostNowEntity;
import welrevex.android.tesla.entity.OrderCarEntity;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.event.OrderTimerTickEvent;
import welrevex.android.tesla.event.UnBindServiceEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.service.BlueToothInfoService;
import welrevex.android.tesla.ui.DefaultDialog;
import welrevex.android.tesla.utils.Constants;
import welrevex.android.tesla.utils.bluetooth.BluetoothHelper;

/**
 * Registers itself as the Bluetooth listener, the error handler and data callback of the requests
 * it starts, and the callback of the bound info service, so all results arrive on this one object.
 */
public class RemoteControlDomain extends BaseDomain<RemoteControlView> implements BluetoothHelper.BluetoothListener, ErrorHandler, DataCallback, BlueToothInfoService.BluetoothInfoCallback {
    /**
     * Bound to the looper of the thread that creates this object; only messages with arg1 2 do
     * anything, so the arg1 1 message posted after a Bluetooth unlock has no effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                //延迟还车
                mView.realJump2ReturnCar(mOrderId);
            }
        }
    };

    /**
     * Null until the service connects and again after pureUnBindService; startBluetoothService
     * uses it to choose between restarting polling and binding.
     */
    private BlueToothInfoService.BluetoothInfoBinder binder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (BlueToothInfoService.BluetoothInfoBinder) iBinder;
            // Binding is only requested from the car-data reply, after mOrderCar has been
            // assigned, so the car number can be read here.
            binder.startRolling(mOrderId, mOrderCar.getCarNum());//开始轮询
            binder.addBluetoothInfoCallback(RemoteControlDomain.this);//添加蓝牙信息的回调
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * State codes handled below: 1 waiting for dispatch and the only cancelable state, 2 car
     * opened, 3 awaiting settlement, 4 returned, 10 cancelled; initIntent sets 0 when the intent
     * lacks the extra.
     */
    private int state = 1;//默认是1
    private int mOrderId = 0;
    private String bluetoothName;//蓝牙名：bluetoothName
    private String orderNumber;
    private String checkCode;

    private Bundle pureIdParams;
    private Bundle otherParams;//为了上传蓝牙记录的Bundle
    private Timer timer;
    private BluetoothHelper mBluetoothHelper;
    private boolean bBluetoothEnabled = false;
    private OrderCarEntity mOrderCar;
    private DatabaseHelper mDbHelper = null;

    /**
     * Changed only by a fee reply whose state is 2 and whose door state is non-null;
     * isDoorStateEQ1 exposes it.
     */
    private int doorState = 2;
    /**
     * instructionSuccess reads this key to decide whether to save an open or a close record.
     */
    private int nowInstructionFuncKey = -1;//目前正在执行指令的功能key：0：开门 1：关门  默认-1
    private boolean openInstructionSuccess = false;//是否成功发送了开门指令

    /**
     * Connection failures are ignored here; the door methods check the connection themselves each
     * time they run.
     */
    @Override
    public void connectFailed(int bluetoothType) {

    }

    /**
     * Reads order id and state from the activity intent, both defaulting to 0, then builds the
     * request bundles; if the stored user has no current order, it toasts that the order has ended
     * and finishes the screen.
     */
    public void initIntent() {
        Intent intent = null;
        if (null != mContext) {
            intent = mContext.getIntent();
            if (null != intent) {
                mOrderId = intent.getIntExtra("orderId", 0);
                state = intent.getIntExtra("state", 0);
            }
        }
        // pureIdParams holds only the order id and is the payload of almost every request;
        // otherParams is filled only for the record upload.
        pureIdParams = new Bundle();
        otherParams = new Bundle();
        pureIdParams.putInt("orderId", mOrderId);

        OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();
        if (orderEntity == null) {
            mView.toast("订单已结束");
            mView.finishActivity();
        }
    }

    /**
     * rePrepare reports whether Bluetooth is on; when it is off, nothing else happens here and
     * enabling goes through try2PermissionBluetooth.
     */
    public void initBlueTooth(){
        mBluetoothHelper = BluetoothHelper.getInstance(mContext, this);
        bBluetoothEnabled = mBluetoothHelper.rePrepare();
        if (bBluetoothEnabled) {
            bluetoothPermissionResult();
        }
    }

    /**
     * 蓝牙弹出提示，用户选择允许或者拒绝
     */
    public void try2PermissionBluetooth(){
        // The system prompt returns its answer to the activity under REQUEST_CONST_BLUETOOTH.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        mContext.startActivityForResult(enableBtIntent, Constants.REQUEST_CONST_BLUETOOTH);
    }


    /**
     * Resumes the helper and hides the enable button only when Bluetooth is on and BLE is not yet
     * connected; if already connected, neither happens.
     */
    public void bluetoothPermissionResult(){
        bBluetoothEnabled = mBluetoothHelper.rePrepare();
        if (bBluetoothEnabled && !mBluetoothHelper.getConnectedState(BluetoothHelper.TYPE_BLE)) {
            mBluetoothHelper.onResume();
            mView.hideOpenBluetoothButton();
        }
    }

    public void initDb(){
        // Reuses an open helper, so repeated calls do not acquire a second one from
        // OpenHelperManager.
        if (mDbHelper == null || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
    }


    /**
     * A cancelled Timer cannot be scheduled again, so each resume creates a new daemon timer; it
     * fires immediately and then every 300000 ms (5 minutes), requesting car data on the timer
     * thread.
     */
    public void resumeTimer(){
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                orderCarInfo();
            }
        },0,5 * 60 * 1000);
    }

    /**
     * Requires a prior resumeTimer, since timer is only created there.
     */
    public void pauseTimer(){
        timer.cancel();
    }

    /**
     * Pauses and then tears down the Bluetooth helper.
     */
    public void pauseBlueTooth(){
        mBluetoothHelper.onPause();
        mBluetoothHelper.onDestroy();
    }

    public void destroyHandler(){
        // Messages from obtainMessage() carry what 0, so this drops the pending arg1 messages; the
        // handler is then null, so this must be the last call that uses it.
        handler.removeMessages(0);
        handler = null;
    }

    /**
     * Sends the Bluetooth unlock first when the link is up and the previous instruction succeeded,
     * then always sends the server open request too; a Bluetooth success and a server reply can
     * therefore both call openCarSuccess, with only the server path querying the fee.
     */
    public void realOpenDoor() {
        //尝试开门，如果蓝牙连接通畅，先开门
        clearUnUsefulParams();
        if (bBluetoothEnabled && mBluetoothHelper.ismConnected()) {
            //蓝牙连接成功，发指令
            if (mBluetoothHelper.isInstructionSuccess()) {
                // Set before lock so instructionSuccess records this as an open.
                nowInstructionFuncKey = 0;
                mBluetoothHelper.lock(false);//蓝牙开锁
                //10秒后发送消息（arg1为1时不做处理）
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessageDelayed(msg, 10 * 1000);
            }
        }

        clearUnUsefulParams();
        ApiHelper.load(mContext, R.id.api_remote_open, pureIdParams, this, this);
    }

    public void realCloseDoor() {
        //尝试关门，如果蓝牙连接通畅，先关门；
        clearUnUsefulParams();
        // Unlike opening, the server lock request goes out before the Bluetooth lock.
        ApiHelper.load(mContext, R.id.api_remote_lock, pureIdParams, this, this);

        if (bBluetoothEnabled && mBluetoothHelper.ismConnected()) {
            //蓝牙连接成功，发指令
            if (mBluetoothHelper.isInstructionSuccess()) {
                // Marks the pending instruction as a close so its success is saved and uploaded.
                nowInstructionFuncKey = 1;
                mBluetoothHelper.lock(true);//蓝牙闭锁
            }
        }
    }


    /**
     * 通过订单id和状态重新判断当前页面的状态
     */
    public void refreshOrderInfoByLoginEvent(){
        // Takes id and state from the stored order rather than the intent and rebuilds the bundle
        // with the new id; the right view is shown only for state 1.
        OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();
        if (orderEntity != null) {
            mOrderId = orderEntity.getId();//获取订单ID
            state = orderEntity.getState();//获取订单状态
            pureIdParams = new Bundle();
            pureIdParams.putInt("orderId", mOrderId);
            if (state == 1) {
                //等待调度
                mView.showRightView(true);
            }
        }
    }

    /**
     * For order type 3 with no assigned car (empty or "待定" number) the countdown is hidden;
     * otherwise fee is hidden and the countdown shows whole minutes and zero-padded seconds, e.g.
     * 125 s gives "2" and "05".
     */
    public void timerTick(OrderTimerTickEvent orderTimerTickEvent) {
        OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();
        if (orderEntity != null) {
            if (orderEntity.getOrderType() == 3) {
                if (TextUtils.isEmpty(orderEntity.getCarNum()) || "待定".equals(orderEntity.getCarNum())) {
                    mView.visibleContDown(View.GONE);
                } else {
                    mView.visibleFee(View.GONE);
                    mView.visibleContDown(View.VISIBLE);
                    int minute = orderTimerTickEvent.getSecond() / 60;
                    int second = orderTimerTickEvent.getSecond() % 60;
                    String seconds;

                    if (second < 10) {
                        seconds = "0" + second;
                    } else {
                        seconds = second + "";
                    }
                    mView.minute(minute + "");
                    mView.second(seconds);
                }
            } else {
                mView.visibleFee(View.GONE);
                mView.visibleContDown(View.VISIBLE);
                int minute = orderTimerTickEvent.getSecond() / 60;
                int second = orderTimerTickEvent.getSecond() % 60;
                String seconds;
                if (second < 10) {
                    seconds = "0" + second;
                } else {
                    seconds = second + "";
                }
                mView.minute(minute + "");
                mView.second(seconds);
            }
        }
    }

    /**
     * 是否可以取消订单
     */
    public boolean isCancelableState() {
        return state == 1;
    }

    public boolean isDoorStateEQ1() {
        return doorState == 1;
    }

    /**
     * 是否尚未调度
     */
    public boolean isUnRegular() {
        // True until the first car-data reply sets mOrderCar and whenever its car number is empty
        // or "待定", so the car actions below refuse to run before dispatch.
        if (mOrderCar == null || TextUtils.isEmpty(mOrderCar.getCarNum()) || "待定".equals(mOrderCar.getCarNum())) {
            return true;
        }
        return false;
    }

    public int getOrderId(){
        return mOrderId;
    }

    /**
     * 根据订单状态的变化刷新界面
     */
    public void orderStateChange(OrderStateChangeEvent orderStateChangeEvent){
        // State 2 stops the shared order timer and swaps the countdown for the fee; state 10
        // zeroes the countdown and, when the event is not positive, shows a timeout dialog whose
        // buttons both close the screen.
        if (orderStateChangeEvent.getState() == 2) {
            OrderTimerHolder.cancel();
            mView.visibleFee(View.VISIBLE);
            mView.visibleContDown(View.GONE);
            mView.showRightView(false);
        } else if (orderStateChangeEvent.getState() == 10) {
            mView.minute("0");
            mView.second("00");
            if (!orderStateChangeEvent.isPositive()) {
                DialogHelper.showDefaultDialog(mContext, mContext.getString(R.string.order_timeout), new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        mView.finishActivity();
                    }

                    @Override
                    public void onNo() {
                        mView.finishActivity();
                    }
                });
            }
        }
    }

    public void uploadBlueToothRecords(){
        // Sends only the record found for this order id and only if it has a close time;
        // otherParams is reused, so each upload overwrites the previous values.
        BluetoothRecordBean record = mDbHelper.getBluetoothRecordDao().getRecordByOrderId(mOrderId);
        if (record != null && !TextUtils.isEmpty(record.getInstruction_close_time())){
            otherParams.putInt("order_id", record.getOrder_id());
            otherParams.putString("car_num", record.getCar_num());
            otherParams.putInt("user_id", record.getUser_id());
            otherParams.putString("instruction_close_time", record.getInstruction_close_time());
            otherParams.putString("bluetooth_name", record.getBluetooth_name());
            otherParams.putDouble("latitude", record.getLantitude());
            otherParams.putDouble("longitude", record.getLongtitude());
            //上传到后台
            ApiHelper.load(mContext, R.id.api_upload_bluetooth_records, otherParams, this);
            clearUnUsefulParams();
        }
    }

    /**
     * True between bindService and unbindService; it guards unbinding, which throws
     * IllegalArgumentException for a connection that is not bound.
     */
    private boolean serviceRegistered = false;
    /**
     * 启动蓝牙信息的调用
     */
    private void startBluetoothService(){
        if (binder != null){
            // When already bound, polling restarts with the current car number instead of binding
            // again; since car data arrives every five minutes, this branch repeats on each reply.
            binder.startRolling(mOrderId, mOrderCar != null ? mOrderCar.getCarNum() : null);
        } else {
            Intent intent = new Intent(mContext, BlueToothInfoService.class);
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceRegistered = true;
        }
    }

    /**
     * 解绑服务
     */
    public void unBindService(){
        //先停止轮询
        if (binder != null){
            // Polling stops before unbinding; binder keeps its reference here, unlike
            // pureUnBindService.
            binder.stopRolling();
        }
        //再解绑服务
        try {
            if (serviceRegistered) {
                mContext.unbindService(serviceConnection);
                serviceRegistered = false;
            }
        } catch (Exception e){}
    }

    //解绑服务
    public void pureUnBindService(){
        // Clears binder after unbinding, so the next startBluetoothService binds afresh.
        if (binder != null && serviceRegistered){
            try {
                mContext.unbindService(serviceConnection);
                serviceRegistered = false;
            } catch (Exception e){}
            binder = null;
        }
    }

    //取消订单
    public void cancelOrder() {
        if (isCancelableState()) {
            // Remaining cancels are the limit minus cancels so far, clamped at 0: limit 3 with 1
            // used gives 2, with 4 used gives 0; the number is shown coloured in the dialog.
            final int finalTimes = SecurityHelper.findUserData().getUser().getTimeshareCancelLimit() - SecurityHelper.findUserData().getUser().getCancelNum() <= 0 ? 0 : SecurityHelper.findUserData().getUser().getTimeshareCancelLimit() - SecurityHelper.findUserData().getUser().getCancelNum();
            DialogHelper.showDefaultDialog(mContext, getNoticeDesc(finalTimes + ""), new DefaultDialog.DialogClickListener() {
                @Override
                public void onYes() {
                    // With none left, confirming only shows the limit message and sends nothing.
                    if (finalTimes <= 0) {
                        mView.toast("对不起，您今天取消过作废订单次数已达上限。今天无法下单！");
                    } else {
                        clearUnUsefulParams();
                        ApiHelper.load(mContext, R.id.api_remote_cancel, pureIdParams, RemoteControlDomain.this);
                    }

                }

                @Override
                public void onNo() {

                }
            });
        }
    }

    /**
     * Refuses before dispatch; states 1 and 2 open the open-car screen, 3, 4 and 10 show messages,
     * and any other value does nothing.
     */
    public void tryOpenCar(){
        if(isUnRegular()){
            mView.toast("尚未完成车辆调度");
            return;
        }else{
            if (state == 1 || state == 2) {
                // 开门
                mView.jump2OpenCar();
            } else if (state == 3) {//待结账
                mView.showMsg(R.string.waite_for_close_account);
            } else if (state == 4) {//已还车
                mView.showMsg(R.string.close_account);
            } else if (state == 10){
                mView.showMsg(R.string.cancel_account);
            }
        }
    }

    /**
     * The message carries arg1 2, so 2000 ms later the handler sends the view to the return-car
     * page for the current order id.
     */
    public void delayRealJump2ReturnCar(){
        //延迟2秒还车
        Message msg = handler.obtainMessage();
        if (msg == null){
            msg = new Message();
        }
        msg.arg1 = 2;
        handler.sendMessageDelayed(msg, 2 * 1000);
    }

    /**
     * 开车成功即把状态改成2
     */
    private void openCarSuccess(int from, OrderEntity orderEntity){
        mView.showMsg(R.string.open_door_msg);
        mView.visibleContDown(View.GONE);
        mOrderId = orderEntity.getId();//获取订单ID
        state = 2;
        orderEntity.setState(state);
        SecurityHelper.findUserData().getUser().setOrder(orderEntity);
        EventBus.getDefault().post(new OrderStateChangeEvent(orderEntity.getId(), state));
        //开车成功后查询费用
        if (from == 0 && SecurityHelper.findUserData().getUser().getOrder().getState() == 2) {
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_remote_search_fee, pureIdParams, this);
        }
    }

    /**
     * For state 2 the fee request goes out before the confirm dialog, so the current fee can
     * update while the user decides.
     */
    public void try2ReturnCar() {
        if(isUnRegular()){
            mView.toast("尚未完成车辆调度");
            return;
        }
        if (state == 2) {
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_remote_search_fee, pureIdParams, this);

            DialogHelper.showDefaultDialog(mContext, mContext.getString(R.string.dialog_content_return_car), new DefaultDialog.DialogClickListener() {
                @Override
                public void onYes() {
                    mView.jump2ReturnCar();
                }

                @Override
                public void onNo() {

                }
            });
        } else if (state == 1) {
            mView.showMsg(R.string.not_open_car);
        } else if (state == 3 || state == 4) {
            mView.showMsg(R.string.returned_car);
        } else if (state == 10) {
            mView.toast("订单已取消");
        }
    }

    /**
     * request to return car
     */
    public void realReturnCar() {
        // The return request is sent 700 ms later on handler; its reply reaches destroyLoop
        // through onSuccess.
        final Handler delayHandler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUnUsefulParams();
                ApiHelper.load(mContext, R.id.api_remote_return, pureIdParams, RemoteControlDomain.this);
                delayHandler.removeCallbacks(this);
            }
        }, 700);
    }

    /**
     * Joins start text, count and end text and colours only the count: with a 10-character start
     * and count "2" the span covers [10, 11).
     */
    public SpannableStringBuilder getNoticeDesc(String cancelNum) {
        String noticeStart = mContext.getString(R.string.dialog_cancel_order_content);
        String noticeEnd = mContext.getString(R.string.dialog_cancel_order_content_end);

        SpannableStringBuilder ssb = new SpannableStringBuilder(noticeStart + cancelNum + noticeEnd);
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), noticeStart.length(), (noticeStart + cancelNum).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Checks dispatch first, then state; any state not listed, including 2, opens the close-door
     * dialog.
     */
    public void try2Lock(){
        if(isUnRegular()){
            mView.toast("尚未完成车辆调度");
        }else if (state == 1) {
            mView.showMsg(R.string.not_open_car);
        } else if (state == 3 || state == 4) {
            mView.toast("车已还好");
        } else if (state ==  10){
            mView.toast("订单已取消");
        } else {
            mView.closeDoorDialog();
        }
    }

    /**
     * carLocation
     */
    public void tryCarLocation() {
        // The reply opens the car-location page with the returned point.
        if(isUnRegular()){
            mView.toast("尚未完成车辆调度");
        }else{
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_carLocation, pureIdParams, RemoteControlDomain.this);
        }
    }

    /**
     * walkNav
     */
    public void try2Navi() {
        // The reply opens walking navigation to the returned point.
        if(isUnRegular()){
            mView.toast("尚未完成车辆调度");
        }else{
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_walkNav, pureIdParams, RemoteControlDomain.this);
        }
    }

    /**
     * 清除不相干的参数
     */
    private void clearUnUsefulParams(){
        // Creates the order-id bundle only when it is null; an existing bundle is left as it is
        // and sent unchanged.
        if (pureIdParams == null) {
            pureIdParams = new Bundle();
            pureIdParams.putInt("orderId", mOrderId);
        }
    }

    /**
     * 定时车辆数据
     */
    private void orderCarInfo() {
        // Runs on the timer thread; its reply updates car info, queries the fee and starts or
        // restarts the Bluetooth service.
        clearUnUsefulParams();
        ApiHelper.load(mContext, R.id.api_orderCar, pureIdParams, this);
    }

    /**
     * True for a value that is non-empty and not the "待定" placeholder.
     */
    private boolean unNil(String str){
        return (!TextUtils.isEmpty(str) && !"待定".equals(str));
    }

    @Override
    public void instructionSuccess() {
        // Callbacks arriving with no context set are ignored.
        if (mContext == null) return ;
        // The phone's location when the instruction succeeded is stored with the record.
        LatLng latLng = LocationHelper.getInstance().getLocation().getLatLng();
        if (nowInstructionFuncKey == 0) {
            openInstructionSuccess = true;
            //开锁指令成功
            OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();
            if (orderEntity != null) {
                openCarSuccess(1, orderEntity);
            }
            // Open records are saved but not uploaded; upload runs only after a close success and
            // sends the record for this order that has a close time.
            BluetoothRecordBean bluetoothRecordBean = new BluetoothRecordBean(0);
            bluetoothRecordBean.setBluetooth_name(bluetoothName);
            bluetoothRecordBean.setCar_num(mOrderCar.getCarNum());
            bluetoothRecordBean.setInstruction_open_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            bluetoothRecordBean.setOrder_id(mOrderId);
            bluetoothRecordBean.setUser_id(SecurityHelper.findUserData().getUser().getId());
            bluetoothRecordBean.setCreate_time(System.currentTimeMillis());
            bluetoothRecordBean.setLantitude(latLng.latitude);
            bluetoothRecordBean.setLongtitude(latLng.longitude);
            mDbHelper.getBluetoothRecordDao().save(bluetoothRecordBean);
        } else if (nowInstructionFuncKey == 1) {
            //关锁指令成功
            BluetoothRecordBean bluetoothRecordBean = new BluetoothRecordBean(1);
            bluetoothRecordBean.setCar_num(mOrderCar.getCarNum());
            bluetoothRecordBean.setBluetooth_name(bluetoothName);
            // Times are formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
            bluetoothRecordBean.setInstruction_close_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            bluetoothRecordBean.setOrder_id(mOrderId);
            bluetoothRecordBean.setUser_id(SecurityHelper.findUserData().getUser().getId());
            bluetoothRecordBean.setCreate_time(System.currentTimeMillis());
            bluetoothRecordBean.setLantitude(latLng.latitude);
            bluetoothRecordBean.setLongtitude(latLng.longitude);
            mDbHelper.getBluetoothRecordDao().save(bluetoothRecordBean);
            //上传到后台
            uploadBlueToothRecords();
        }
    }


    @Override
    public void handleError(int apiId, int errorNo, String errorMsg) {
        if (apiId == R.id.api_remote_lock) {
            DialogHelper.showDefaultDialog(mContext, mContext.getString(R.string.failed_to_lock_msg), null);
        } else if (apiId == R.id.api_remote_open) {
            mView.toast(errorMsg);
        }
    }

    /**
     * 通过后台接口获取到的蓝牙信息
     * @param bluetoothName
     * @param orderNumber
     * @param checkCode
     */
    @RequiresApi(18)
    @Override
    public void getBluetoothInfoSuccess(String bluetoothName, String orderNumber, String checkCode) {
        // Values are stored even when Bluetooth is off; scanning starts only if it is on and all
        // three values are neither empty nor "待定".
        this.bluetoothName = bluetoothName;
        this.orderNumber = orderNumber;
        this.checkCode = checkCode;
        if (!bBluetoothEnabled) {
            return;
        }
        if (unNil(this.bluetoothName) && unNil(this.orderNumber) && unNil(this.checkCode)) {
            mBluetoothHelper.scanAndConnect(this.bluetoothName, "", "", this.checkCode, this.orderNumber);
        }
    }

    /**
     * 上传后台蓝牙信息的回调
     */
    @Override
    public void uploadBluetoothInfoSuccess() {
        // Refreshes the fee only while the stored order is in state 2.
        OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();
        if (orderEntity != null && orderEntity.getState() == 2) {
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_remote_search_fee, pureIdParams, this);
        }
    }

    @Override
    public void connectSuccessfully(int bluetoothType) {

    }

    @RequiresApi(18)
    @Override
    public void onSuccess(int apiId, Bundle requestData, Object retData) {
        // Every successful reply stops the loading animation before dispatching on api id.
        mView.loadingAnim(false);
        if (apiId == R.id.api_remote_open) {
            //开车
            openCarSuccess(0, (OrderEntity)retData);
        } else if (apiId == R.id.api_remote_return) {//还车
            destroyLoop((OrderEntity)retData);
        } else if (apiId == R.id.api_remote_lock) {
            mView.showMsg(R.string.lock_car_msg);
            //关锁后需要去调费用接口
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_remote_search_fee, pureIdParams, this);
        } else if (apiId == R.id.api_remote_cancel) {
            // The local cancel count is raised so a later cancelOrder computes one fewer remaining
            // cancel.
            int cancelNum = SecurityHelper.findUserData().getUser().getCancelNum() + 1;
            SecurityHelper.findUserData().getUser().setCancelNum(cancelNum);
            state = 10;
            //发送取消订单的消息
            EventBus.getDefault().post(new OrderStateChangeEvent(mOrderId, state));
            EventBus.getDefault().post(new UnBindServiceEvent());
            mView.finishActivity();
        } else if (apiId == R.id.api_remote_search_fee) {
            //控车计费
            CostNowEntity costNowEntity = (CostNowEntity) retData;
            // The fee is shown, rounded to two decimals with a currency suffix, only when the
            // reply's state is 2.
            if (costNowEntity != null && costNowEntity.getState() == 2) {
                // 2为自由中
                mView.visibleFee(View.VISIBLE);
                mView.visibleContDown(View.GONE);
                mView.nowFee(DoubleUtils.round2(costNowEntity.getFee()) + "元");
                if (costNowEntity.getState() == 2 && costNowEntity.getDoorState() != null) {
                    doorState = costNowEntity.getDoorState();
                }
            }

            //用返回的费用信息刷新订单状态
            OrderEntity orderEntity = SecurityHelper.findUserData().getUser().getOrder();

            // The stored order takes remaining seconds, state and car number from the fee reply,
            // and LoginEvent(true) is posted after storing it.
            if (orderEntity != null && costNowEntity != null) {
                orderEntity.setSecondsRemain(costNowEntity.getSecondsRemain());
                orderEntity.setState(costNowEntity.getState());
                orderEntity.setCarNum(costNowEntity.getCarNum());
            }

            SecurityHelper.findUserData().getUser().setOrder(orderEntity);
            EventBus.getDefault().post(new LoginEvent(true));

        } else if (apiId == R.id.api_carLocation) {

            PointEntity pointEntity = (PointEntity) retData;
            Log.e("point_local", pointEntity.getLatitude() + "&&" + pointEntity.getLongitude());
            mView.jump2CarLocationAct(pointEntity);
        } else if (apiId == R.id.api_walkNav) {
            //步行导航
            PointEntity pointEntity = (PointEntity) retData;
            Log.e("point_walk", pointEntity.getLatitude() + "&&" + pointEntity.getLongitude());
            mView.jump2WalkNavi(pointEntity);
        } else if (apiId == R.id.api_orderCar) {
            // Each car-data reply updates the car info, queries the fee and starts or restarts the
            // Bluetooth service.
            mOrderCar = (OrderCarEntity) retData;
            mView.initCarNumUI();
            mView.carInfo(mOrderCar.getCarNum(), mOrderCar.getRemainKilometres() + "KM", mOrderCar.getRemainPower() + "%");
            //车辆信息更新完后需要更新后台的实时费用界面
            clearUnUsefulParams();
            ApiHelper.load(mContext, R.id.api_remote_search_fee, pureIdParams, this);
            //启动蓝牙信息service
            startBluetoothService();
        } else if (apiId == R.id.api_upload_bluetooth_records){
            //上传成功后清空本地蓝牙记录
            mDbHelper.getBluetoothRecordDao().removeAll();
        }
    }

    /**
     * Stops polling, adopts the returned order's id and state, stores it, then posts the state
     * change and the unbind event.
     */
    public void destroyLoop(OrderEntity orderEntity){
        if (binder != null) {
            binder.stopRolling();
        }
        mOrderId = orderEntity.getId();//获取订单ID
        state = orderEntity.getState();//获取订单状态
        SecurityHelper.findUserData().getUser().setOrder(orderEntity);
        EventBus.getDefault().post(new OrderStateChangeEvent(orderEntity.getId(), state));
        EventBus.getDefault().post(new UnBindServiceEvent());
    }

    @Override
    public void onFailure(int apiId, Bundle requestData, AppException exception) {
        // 获取费用失败时清空订单
        if (apiId == R.id.api_remote_search_fee && SecurityHelper.findUserData().getUser().getOrder() != null) {
            SecurityHelper.findUserData().getUser().setOrder(null);
            EventBus.getDefault().post(new LoginEvent(true));
        }
        mView.loadingAnim(false);
    }

    @Override
    public void disconnect(int bluetoothType) {

    }
}
