/*
 * Keeps one process-wide BLE lock connection and runs it as a small state machine. scanAndConnect
 * stores the target and starts a timed LE scan. The scan callback connects to the first device
 * whose name matches, service discovery finds the configured characteristic and turns on
 * notifications, and onReady sends the credential check. Replies arrive as notifications and are
 * matched to the single pending instruction. Platform callbacks come on Bluetooth threads, so
 * state lives in volatile fields, while scan results, callback-triggered teardowns and all
 * listener calls are posted to the main-thread handler.
 */
package welrevex.android.tesla.utils.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tordavia.android2.base.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.UUID;

import welrevex.android.tesla.event.InstructionEvent;

/**
 * 蓝牙钥匙：按蓝牙名扫描车载蓝牙锁（BLE），连接后先用订单编号和锁密码校验，校验通过后可发送开锁/闭锁指令。
 * 指令为UTF-8文本，写入锁的串口特征值，锁以通知回复，"OK"开头为成功：
 * 校验 "CHECK:订单编号:锁密码"，开锁 "OPEN:订单编号"，闭锁 "LOCK:订单编号"。
 * 开锁/闭锁成功时发出InstructionEvent（在主线程由控车界面转给BluetoothListener.instructionSuccess）。
 */
public class BluetoothHelper {

    private static final String TAG = "BluetoothHelper";

    /** 蓝牙类型：低功耗蓝牙锁 */
    public static final int TYPE_BLE = 1;
    /** 指令类型，与控车界面的功能key一致：0开锁 1闭锁 */
    private static final int INSTRUCTION_OPEN = 0;
    private static final int INSTRUCTION_CLOSE = 1;
    /**
     * Internal instruction for the credential check; its reply sets mInstructionSuccess instead of
     * posting an event.
     */
    private static final int INSTRUCTION_CHECK = 2;
    /**
     * Means no reply is expected; a notification arriving in this state is only logged.
     */
    private static final int INSTRUCTION_NONE = -1;
    /** 主线程上给BluetoothListener的回调 */
    private static final int CALLBACK_CONNECT_FAILED = 0;
    private static final int CALLBACK_CONNECTED = 1;
    private static final int CALLBACK_DISCONNECTED = 2;

    /**
     * Default service and characteristic, used when scanAndConnect gets empty UUID strings.
     */
    private static final UUID DEFAULT_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID DEFAULT_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the lock push its replies.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A scan that finds no matching name within 15 s is stopped and reported as connect failed.
     */
    private static final long SCAN_TIMEOUT = 15 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Shared across screens; onDestroy clears it so the next getInstance builds a fresh helper.
     */
    private static BluetoothHelper instance;

    /**
     * Holds the application context where one exists, since the singleton outlives the Activity
     * passed in.
     */
    private final Context mContext;
    /**
     * Null on devices without Bluetooth; scanning goes through rePrepare first, and stopLeScan
     * runs only after a scan has started.
     */
    private final BluetoothAdapter mAdapter;
    /**
     * Main-thread handler that serializes scan results, teardowns, listener callbacks and the scan
     * timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothListener mListener;

    /**
     * Target lock name; null or empty means no scan is wanted, which startScan and onResume check.
     */
    private String mBluetoothName;
    private String mOrderNumber;
    private String mCheckCode;
    private UUID mServiceUuid = DEFAULT_SERVICE;
    private UUID mCharacteristicUuid = DEFAULT_CHARACTERISTIC;

    /**
     * These fields are written from Bluetooth callback threads and read elsewhere, hence volatile.
     */
    private volatile boolean mScanning;
    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCharacteristic mCharacteristic;
    /**
     * Set in onReady once notifications are set up, before the check reply arrives.
     */
    private volatile boolean mConnected;
    private volatile boolean mInstructionSuccess;
    /**
     * Single slot for the instruction awaiting a reply; a newer write overwrites it, so a reply is
     * credited to the most recent write.
     */
    private volatile int mPendingInstruction = INSTRUCTION_NONE;

    private BluetoothHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * 当前的蓝牙钥匙；设备没有蓝牙时返回null
     */
    public static synchronized BluetoothHelper getInstance(Context ctx) {
        if (instance == null) {
            BluetoothHelper helper = new BluetoothHelper(ctx);
            // The helper is cached only when an adapter exists, so later calls try again instead
            // of keeping a Bluetooth-less instance.
            if (helper.mAdapter == null) {
                return null;
            }
            instance = helper;
        }
        return instance;
    }

    /**
     * 控车界面使用的蓝牙钥匙，设备没有蓝牙时rePrepare()返回false
     */
    public static synchronized BluetoothHelper getInstance(Activity ctx, BluetoothListener listener) {
        // Unlike the other getInstance, this one caches even without an adapter; rePrepare is what
        // reports that case.
        if (instance == null) {
            instance = new BluetoothHelper(ctx);
        }
        // Each call replaces the listener, so only the latest caller receives callbacks.
        instance.mListener = listener;
        return instance;
    }

    /**
     * 重新检查蓝牙是否可用（有蓝牙且已打开）
     */
    public boolean rePrepare() {
        try {
            // A SecurityException from a missing Bluetooth permission counts as unavailable.
            return mAdapter != null && mAdapter.isEnabled();
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no bluetooth permission: " + e.getMessage());
            return false;
        }
    }

    public boolean getConnectedState(int type) {
        return type == TYPE_BLE && mConnected;
    }

    public boolean ismConnected() {
        return mConnected;
    }

    /**
     * 锁密码是否校验通过（可以发送开锁/闭锁指令）
     */
    public boolean isInstructionSuccess() {
        return mInstructionSuccess;
    }

    /**
     * 扫描名为bluetoothName的蓝牙锁并连接；服务和特征值UUID为空时用锁的默认串口UUID。
     * 已在扫描或已连接同一把锁时不重复进行。
     */
    public void scanAndConnect(String bluetoothName, String serviceUuid, String characteristicUuid,
                               String checkCode, String orderNumber) {
        // bluetoothName must be non-null, because equals is called on it.
        boolean sameLock = bluetoothName.equals(mBluetoothName);
        mBluetoothName = bluetoothName;
        mCheckCode = checkCode;
        mOrderNumber = orderNumber;
        // Empty strings fall back to the defaults; a malformed UUID makes UUID.fromString throw
        // after the name and credentials are already stored.
        mServiceUuid = TextUtils.isEmpty(serviceUuid) ? DEFAULT_SERVICE : UUID.fromString(serviceUuid);
        mCharacteristicUuid = TextUtils.isEmpty(characteristicUuid) ? DEFAULT_CHARACTERISTIC : UUID.fromString(characteristicUuid);
        // Same lock already scanning or connected: keep that attempt; the new credentials are used
        // only by a CHECK sent later, not resent on a live connection.
        if (sameLock && (mScanning || mGatt != null)) {
            return;
        }
        // Releases any old scan and GATT client before scanning for the new name.
        stopScan();
        disconnectGatt();
        startScan();
    }

    /**
     * 开锁（close为false）或闭锁（close为true）
     */
    public void lock(boolean close) {
        // Both flags are needed: mConnected only means notifications are ready, not that the check
        // passed.
        if (!mConnected || !mInstructionSuccess) {
            LogUtils.e(TAG, "lock ignored: not connected or not checked");
            return;
        }
        if (close) {
            // The reply is handled in onReply, which posts an InstructionEvent on success; a
            // refused reply gives no callback.
            write(INSTRUCTION_CLOSE, "LOCK:" + mOrderNumber);
        } else {
            write(INSTRUCTION_OPEN, "OPEN:" + mOrderNumber);
        }
    }

    public void onResume() {
        // Restarts the scan only when a target is set and neither a scan nor a GATT client is
        // active, so an open connection is left alone.
        if (!TextUtils.isEmpty(mBluetoothName) && !mScanning && mGatt == null) {
            startScan();
        }
    }

    public void onPause() {
        // Only scanning stops; an open connection is kept.
        stopScan();
    }

    public void onDestroy() {
        stopScan();
        disconnectGatt();
        // Drops a pending timeout and queued callbacks so nothing runs against the cleared state.
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mBluetoothName = null;
        // Clears the singleton only if it is still this object, under the same lock as
        // getInstance.
        synchronized (BluetoothHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void startScan() {
        // With Bluetooth off or no target name, the scan is skipped with no listener callback.
        if (!rePrepare() || TextUtils.isEmpty(mBluetoothName)) {
            return;
        }
        try {
            // startLeScan returns false when the scan cannot start; that and a SecurityException
            // both report connect failed below.
            mScanning = mAdapter.startLeScan(mScanCallback);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no bluetooth scan permission: " + e.getMessage());
            mScanning = false;
        }
        if (mScanning) {
            // The timeout is armed only for a scan that actually started.
            mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
        } else {
            notifyListener(CALLBACK_CONNECT_FAILED);
        }
    }

    private void stopScan() {
        // Cancelling the timeout first keeps it from reporting failure after a manual stop or a
        // successful match.
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanning) {
            mScanning = false;
            try {
                mAdapter.stopLeScan(mScanCallback);
            } catch (SecurityException e) {
                LogUtils.e(TAG, "stop scan: " + e.getMessage());
            }
        }
    }

    private void disconnectGatt() {
        // State is reset before closing, so lock and write stop using the old characteristic at
        // once.
        mConnected = false;
        mInstructionSuccess = false;
        mCharacteristic = null;
        mPendingInstruction = INSTRUCTION_NONE;
        if (mGatt != null) {
            try {
                // disconnect ends the link and close releases the client; mGatt is then nulled so
                // a scan may connect again.
                mGatt.disconnect();
                mGatt.close();
            } catch (SecurityException e) {
                LogUtils.e(TAG, "disconnect: " + e.getMessage());
            }
            mGatt = null;
        }
    }

    private void write(int instruction, String frame) {
        // Locals snapshot the volatile fields so a concurrent disconnectGatt cannot null them
        // partway through.
        BluetoothGattCharacteristic characteristic = mCharacteristic;
        BluetoothGatt gatt = mGatt;
        if (characteristic == null || gatt == null) {
            return;
        }
        // Set before writing, because the reply can arrive on another thread as soon as the write
        // goes out.
        mPendingInstruction = instruction;
        try {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(frame.getBytes(UTF8));
            // false means the write was not queued, so no reply will come and the slot is cleared.
            if (!gatt.writeCharacteristic(characteristic)) {
                mPendingInstruction = INSTRUCTION_NONE;
                LogUtils.e(TAG, "write failed: " + frame);
            }
        } catch (SecurityException e) {
            mPendingInstruction = INSTRUCTION_NONE;
            LogUtils.e(TAG, "write: " + e.getMessage());
        }
    }

    private void onReply(byte[] value) {
        // Null becomes empty and trim drops line endings: "OK\r\n" becomes "OK" and succeeds,
        // while "ERR" or empty fails; the prefix test is case-sensitive.
        String reply = value == null ? "" : new String(value, UTF8).trim();
        boolean success = reply.startsWith("OK");
        // Reading and clearing the slot consumes it, so a second notification for the same write
        // finds INSTRUCTION_NONE and is only logged.
        int instruction = mPendingInstruction;
        mPendingInstruction = INSTRUCTION_NONE;
        LogUtils.d(TAG, "reply to " + instruction + ": " + reply);
        if (instruction == INSTRUCTION_CHECK) {
            mInstructionSuccess = success;
            if (!success) {
                // 校验未通过：断开连接，下次scanAndConnect时重新连接校验
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectGatt();
                        notifyListener(CALLBACK_CONNECT_FAILED);
                    }
                });
            }
        } else if ((instruction == INSTRUCTION_OPEN || instruction == INSTRUCTION_CLOSE) && success) {
            // Only successful OPEN or LOCK replies post an event, carrying key 0 or 1.
            EventBus.getDefault().post(new InstructionEvent(true, instruction));
        }
    }

    /** 在主线程回调BluetoothListener */
    private void notifyListener(final int what) {
        // Reading mListener when the post runs means a listener cleared by onDestroy receives
        // nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothListener listener = mListener;
                if (listener == null) {
                    return;
                }
                // Any other value, including CALLBACK_CONNECT_FAILED, maps to connectFailed.
                if (what == CALLBACK_CONNECTED) {
                    listener.connectSuccessfully(TYPE_BLE);
                } else if (what == CALLBACK_DISCONNECTED) {
                    listener.disconnect(TYPE_BLE);
                } else {
                    listener.connectFailed(TYPE_BLE);
                }
            }
        });
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            LogUtils.e(TAG, "lock not found: " + mBluetoothName);
            notifyListener(CALLBACK_CONNECT_FAILED);
        }
    };

    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results arrive off the main thread; posting runs the checks and the mGatt
            // assignment on the handler thread one at a time.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String name;
                    try {
                        name = device.getName();
                    } catch (SecurityException e) {
                        return;
                    }
                    // Repeated advertisements are ignored once the scan has stopped or a client
                    // exists, so only the first device with an exactly matching name is connected.
                    if (!mScanning || mGatt != null || name == null || !name.equals(mBluetoothName)) {
                        return;
                    }
                    stopScan();
                    try {
                        // autoConnect false asks for a direct connection; the outcome arrives in
                        // onConnectionStateChange.
                        mGatt = device.connectGatt(mContext, false, mGattCallback);
                    } catch (SecurityException e) {
                        LogUtils.e(TAG, "connect: " + e.getMessage());
                    }
                    // A null client or a SecurityException reports failure; the scan is already
                    // stopped, so a retry needs scanAndConnect or onResume.
                    if (mGatt == null) {
                        notifyListener(CALLBACK_CONNECT_FAILED);
                    }
                }
            });
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts only on a successful connect; its result arrives in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    gatt.discoverServices();
                } catch (SecurityException e) {
                    LogUtils.e(TAG, "discover: " + e.getMessage());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // A disconnect or an error status tears down; wasConnected is read before posting,
                // so a drop after onReady reports disconnect and an earlier one reports connect
                // failed.
                final boolean wasConnected = mConnected;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectGatt();
                        notifyListener(wasConnected ? CALLBACK_DISCONNECTED : CALLBACK_CONNECT_FAILED);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Failed discovery, a missing service or a missing characteristic all close the link
            // and report connect failed.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(mServiceUuid) : null;
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(mCharacteristicUuid);
            if (characteristic == null) {
                LogUtils.e(TAG, "lock service not found on " + mBluetoothName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectGatt();
                        notifyListener(CALLBACK_CONNECT_FAILED);
                    }
                });
                return;
            }
            // Stored first so the CHECK write in onReady has a target.
            mCharacteristic = characteristic;
            try {
                // Enables local delivery; the descriptor write below asks the lock to send
                // notifications.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // A queued descriptor write defers onReady to onDescriptorWrite; with no
                    // descriptor, a rejected write or a SecurityException, onReady runs at once.
                    if (gatt.writeDescriptor(descriptor)) {
                        return;
                    }
                }
            } catch (SecurityException e) {
                LogUtils.e(TAG, "notification: " + e.getMessage());
            }
            onReady();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs whatever the status, so a failed descriptor write still goes on to the check.
            onReady();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Both overloads feed onReply; this one reads the value from the characteristic.
            onReply(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onReply(value);
        }
    };

    /** 已连接并能收到回复：通知连接成功，再发送锁密码校验 */
    private void onReady() {
        // Runs on a GATT callback thread; lock still waits for the check reply. Example frame for
        // order A1 and code 123: CHECK:A1:123.
        mConnected = true;
        notifyListener(CALLBACK_CONNECTED);
        write(INSTRUCTION_CHECK, "CHECK:" + mOrderNumber + ":" + mCheckCode);
    }

    /**
     * Callbacks arrive on the main thread through notifyListener, with TYPE_BLE as the type.
     */
    public interface BluetoothListener {
        void connectFailed(int type);

        void instructionSuccess();

        void connectSuccessfully(int type);

        void disconnect(int type);
    }
}
