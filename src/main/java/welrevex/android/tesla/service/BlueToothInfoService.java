/*
 * A bound service that polls for an order's Bluetooth lock details and then uploads the locally
 * stored lock-opening record for that order. Clients bind, register a BluetoothInfoCallback and
 * call startRolling with an order id and car number. A Timer task posts to a Handler, so each
 * tick's API calls and callbacks run on the handler's thread rather than the timer thread. Order
 * and lock fields are static and shared, and two flags stop repeat fetches and uploads once each
 * has succeeded.
 */
package welrevex.android.tesla.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Timer;
import java.util.TimerTask;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.db.BluetoothRecordBean;
import welrevex.android.tesla.db.DatabaseHelper;
import welrevex.android.tesla.entity.BluetoothInfoEntity;

/**
 * 流程：
 * 请求蓝牙信息 检测蓝牙信息 上传本地操作蓝牙记录
 * 用户手动停止轮询。
 */

public class BlueToothInfoService extends Service implements DataCallback {

    private Timer timer;
    private TimerTask task;

    /**
     * True while a timer is scheduled; rolling() checks it so a second timer is not started for
     * the same order.
     */
    public static boolean bIsRolling;
    // 订单id carNum bluetoothName, orderNumber, checkCode
    private static volatile int orderId;
    private static volatile String carNum;
    private static volatile String bluetoothName;
    private static volatile String orderNumber;
    private static volatile String checkCode;

    // 延迟执行任务时长
    private static final long DELAY = 3000;
    // 间隔执行任务时长
    private static final long PERIOD = 1000 * 5;

    /**
     * Only one callback is kept; a later registration replaces the earlier one.
     */
    private BluetoothInfoCallback callback;

    private BluetoothInfoBinder myBinder = new BluetoothInfoBinder() {
        @Override
        public void addBluetoothInfoCallback(BluetoothInfoCallback callback) {
            BlueToothInfoService.this.callback = callback;
        }

        @Override
        public void startRolling(int orderId, String carNum) {
            // With the same id, the timer and cached lock data stay, rolling() returns early and
            // only carNum changes. With a new id, for example 12 then 15, destroyTimer clears the
            // state and bIsRolling, so rolling() schedules a fresh timer whose first tick comes
            // 3000 ms later.
            if (orderId != BlueToothInfoService.orderId) {
                // 换了订单：停止上一单的轮询，重新请求和上传蓝牙信息
                destroyTimer();
            }
            BlueToothInfoService.orderId = orderId;
            BlueToothInfoService.carNum = carNum;
            rolling();
        }

        @Override
        public void stopRolling() {
            // Nothing is cancelled here; the next timer run sees false and calls destroyTimer,
            // which also clears the order and lock data.
            bIsRolling = false;
        }

    };

    public abstract class BluetoothInfoBinder extends Binder {

        public abstract void addBluetoothInfoCallback(BluetoothInfoCallback callback);

        public abstract void startRolling(int orderId, String carNum);

        public abstract void stopRolling();

    }

    public interface BluetoothInfoCallback {
        /**
         * 蓝牙信息请求成功,会自动返回锁名， 订单编号和锁密码
         * @param bluetoothName     锁名
         * @param orderNumber       订单编号
         * @param checkCode         锁密码
         */
        void getBluetoothInfoSuccess(String bluetoothName, String orderNumber, String checkCode);

        /**
         * 蓝牙锁信息上传成功
         */
        void uploadBluetoothInfoSuccess();
    }

    /**
     * Once set, later ticks replay the cached lock values to the callback instead of calling the
     * API.
     */
    private boolean bGetBluetoothInfoSuccess = false;
    private boolean bUploadBluetoothOpenInfoSuccess = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    public void rolling() {
        if (bIsRolling) {
            return;
        }
        // Timer runs its task on a background thread, which is why the task only posts a message
        // to the handler.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (bIsRolling) {
                    handler.sendEmptyMessage(0);
                } else {
                    destroyTimer();
                }
            }
        };
        // 每5000ms轮询
        timer.schedule(task, DELAY, PERIOD);
        // Set after scheduling; the first run is DELAY later, so the task sees it as true.
        bIsRolling = true;
    }

    private DatabaseHelper mDbHelper = null;

    /**
     * Order matters: the upload step needs all three lock fields, which the fetch step's response
     * fills in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getBlueToothInfoAPI();
            uploadBlueToothInfoAPI();
            detectNeed2beClosed();
        }
    };

    private void detectNeed2beClosed() {

    }

    private void destroyTimer() {
        // The guard lets this be called with no timer; the state reset below still runs.
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
            timer = null;
            task = null;
        }
        bIsRolling = false;
        bGetBluetoothInfoSuccess = false;
        bUploadBluetoothOpenInfoSuccess = false;
        // Resetting to 0 makes the next startRolling with any nonzero id count as a new order.
        orderId = 0;
        carNum = null;
        bluetoothName = null;
        orderNumber = null;
        checkCode = null;
    }

    public void getBlueToothInfoAPI() {
        // 已经请求到信息就不再进行请求了
        if (bGetBluetoothInfoSuccess) {
            // Each tick after success delivers the same values again, so a client gets a call
            // every five seconds.
            if (callback != null) {
                callback.getBluetoothInfoSuccess(bluetoothName, orderNumber, checkCode);
            }
            return;
        }
        // 待定车辆不请求
        if (TextUtils.isEmpty(carNum) || "待定".equals(carNum)) {
            return;
        }
        // 已有蓝牙信息就不再请求了
        if (unNil(bluetoothName) && unNil(orderNumber) && unNil(checkCode)) {
            if (callback != null) {
                callback.getBluetoothInfoSuccess(bluetoothName, orderNumber, checkCode);
            }
            bGetBluetoothInfoSuccess = true;
            return;
        }
        Bundle params = new Bundle();
        // The request carries only the order id; the response arrives in onSuccess under the same
        // tag.
        params.putInt("orderId", orderId);
        // 请求蓝牙信息
        ApiHelper.load(this, R.id.api_get_bluetooth_info, params, this);
    }

    /**
     * 上传本地操作记录
     * 本地操作记录存储在BluetoothRecord数据库内
     * 上传成功后不再上传
     */
    private void uploadBlueToothInfoAPI() {
        // 已经上传成功就不再上传
        if (bUploadBluetoothOpenInfoSuccess) {
            return;
        }
        // 待定车辆不请求
        if (TextUtils.isEmpty(carNum) || "待定".equals(carNum)) {
            return;
        }
        // 蓝牙名称、订单号、蓝牙密码没有同时存在的，不上传
        if (!(unNil(bluetoothName) && unNil(orderNumber) && unNil(checkCode))) {
            return;
        }
        // 获取数据库
        if (mDbHelper == null || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        // 查找订单的蓝牙操作记录
        BluetoothRecordBean bean = mDbHelper.getBluetoothRecordDao().getRecordByOrderId(orderId);
        // 没有操作记录
        if (bean == null) {
            return;
        }
        Bundle params = new Bundle();
        // Each bean field is sent under a snake_case key.
        params.putInt("order_id", bean.getOrder_id());
        params.putString("car_num", bean.getCar_num());
        params.putInt("user_id", bean.getUser_id());
        params.putString("instruction_open_time", bean.getInstruction_open_time());
        params.putString("bluetooth_name", bean.getBluetooth_name());
        params.putDouble("latitude", bean.getLantitude());
        params.putDouble("longitude", bean.getLongtitude());
        // 上传蓝牙操作信息数据
        ApiHelper.load(this, R.id.api_upload_bluetooth_records, params, this);
    }

    private boolean unNil(String src) {
        // Null, "" and the placeholder all count as missing; for example, unNil("待定") is false.
        return !TextUtils.isEmpty(src) && !"待定".equals(src);
    }

    @Override
    public void onSuccess(int tag, Bundle param, Object data) {
        // This service is the callback for both requests, so the tag tells them apart.
        if (tag == R.id.api_get_bluetooth_info) {
            // The fields are overwritten even when the response is incomplete; the flag then stays
            // false and the next tick asks again.
            BluetoothInfoEntity entity = (BluetoothInfoEntity) data;
            // 蓝牙名称
            bluetoothName = entity.getBluetoothName();
            // 订单编号
            orderNumber = entity.getOrderNum();
            // 蓝牙密码
            checkCode = entity.getBluetoothPwd();
            // 同时满足如下三条件
            if (unNil(bluetoothName) && unNil(orderNumber) && unNil(checkCode)) {
                // 标注获取成功
                bGetBluetoothInfoSuccess = true;
                // 返回成功
                if (callback != null) {
                    callback.getBluetoothInfoSuccess(bluetoothName, orderNumber, checkCode);
                }
            }
        } else if (tag == R.id.api_upload_bluetooth_records) {
            // 标注上传成功
            bUploadBluetoothOpenInfoSuccess = true;
            if (callback != null) {
                callback.uploadBluetoothInfoSuccess();
            }
        }
    }

    @Override
    public void onFailure(int tag, Bundle param, AppException ex) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyTimer();
        bGetBluetoothInfoSuccess = false;
        bUploadBluetoothOpenInfoSuccess = false;
        // Dropping the callback stops results that arrive after destruction from reaching a
        // client.
        callback = null;
    }
}
