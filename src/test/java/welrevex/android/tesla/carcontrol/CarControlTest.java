/*
 * Tests the rented car's flows against the server, with the phone at Lujiazui and past the guide.
 * A car is reserved through the api, and its remote control is opened from the main screen's order
 * badge. From there the tests open, lock, cancel, locate, walk to and photograph the car.
 * Bluetooth tests bind a real BlueToothInfoService, show its key a simulated lock through
 * Robolectric's Bluetooth shadows, and answer the key's writes. The helpers set remoteScreen and
 * keyService, and @After tears down whatever is still set, so a test that tears them down itself
 * clears them.
 */
package welrevex.android.tesla.carcontrol;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.AppServer;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.event.UnBindServiceEvent;
import welrevex.android.tesla.service.BlueToothInfoService;
import welrevex.android.tesla.test.TestActivity;
import welrevex.android.tesla.ui.CarCheckActivity;
import welrevex.android.tesla.ui.CarLocalActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;
import welrevex.android.tesla.ui.WalkNaviActivity;
import welrevex.android.tesla.utils.bluetooth.BluetoothHelper;

/** Remote control of my rented car (J39), locate and walk to it (J40), car check photos (J41), test screen (J63). */
public class CarControlTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<RemoteControlActivity> remoteScreen;
    /**
     * Set only when a test builds the Bluetooth key service. It is destroyed and cleared after the
     * test.
     */
    private ServiceController<BlueToothInfoService> keyService;

    @Before
    public void standNearTheCars() {
        // Grants location, sets a GPS fix at Lujiazui and stores the guide flag, so startApp
        // reaches the main screen without the guide.
        pastTheGuideAtLujiazui();
    }

    /** Leaving the control screen lets go of its Bluetooth key and its event subscriptions. */
    @After
    public void leaveRemoteControl() {
        if (remoteScreen != null) {
            EventBus.getDefault().post(new UnBindServiceEvent()); // the key service stops polling, as when the order ends
            remoteScreen.pause().stop().destroy();
        }
        if (keyService != null) { // its last client gone, the key service is destroyed
            keyService.destroy();
            // Cleared so a second call, as leavingWhileTheCarOpens makes, does not destroy the
            // service twice.
            keyService = null;
        }
    }

    /** J39: from the order badge on the main screen: car info, swipe to open, fee so far, lock after confirming. */
    @Test
    public void openFeeAndLock() {
        // Car 1 on the network path: the key service cannot be bound.
        Activity remote = remoteControlOfReservedCar(1, false);
        await(() -> "沪A·D1001".equals(text(remote, R.id.tv_carNum)));
        assertEquals("129.0KM", text(remote, R.id.tv_remainKilometres));
        assertEquals("86%", text(remote, R.id.tv_remainPower));
        // Advances the main looper's clock by one second so timed work on the screen runs; after
        // that, the minutes field must read 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("14", text(remote, R.id.tv_remote_control_mins));
        remote.findViewById(R.id.tv_remote_options).performClick();
        // The options link carries the order number, here order 1.
        assertTrue(shadowOf(remote).getNextStartedActivity().getStringExtra("link").contains("h5/op_descp?orderNo=1"));

        // Pressing lock before any open only shows a message. carCommands later holds just two
        // entries, the open and the lock, so this press sends no command.
        touch(remote.findViewById(R.id.iv_remote_control_lock)); // not opened yet
        assertEquals("您还未打开车门", text(remote, R.id.tv_msg));
        swipeToOpen(remote);
        // After the swipe, the fee row appears and the order's state in the server table is 2.
        await(() -> "0.60元".equals(text(remote, R.id.tv_remote_control_fee)));
        assertEquals(View.VISIBLE, remote.findViewById(R.id.ll_remote_control_fee).getVisibility());
        assertEquals(2, AppServer.findById("orders", 1).getIntValue("state"));

        touch(remote.findViewById(R.id.iv_remote_control_lock));
        // Lock asks for confirmation first; the dialog's positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> remote.getString(R.string.lock_car_msg).equals(text(remote, R.id.tv_msg)));
        // Index 0 is the open from the swipe; index 1 is the lock.
        assertEquals(2, AppServer.table("carCommands").size());
        assertEquals("lock", AppServer.table("carCommands").getJSONObject(1).getString("command"));
    }

    /** The six controls were bare images: each shows a shape and its word. */
    @Test
    public void controlsShowTheirWords() {
        Activity remote = remoteControlOfReservedCar(1, false);
        // The ids and words pair by index. The helper also requires the six shape colours to
        // differ.
        assertShapesWithWords(remote.getWindow().getDecorView(), new int[] {R.id.iv_remote_control_open, R.id.iv_remote_control_lock,
                R.id.iv_remote_control_return, R.id.iv_remote_control_environment, R.id.iv_remote_car_location,
                R.id.iv_remote_control_walk_nav}, "开门", "锁车", "还车", "验车", "车辆位置", "步行导航");
    }

    /** Leaving the control screen while the open command's answer is on its way: the answer is not handed to it. */
    @Test
    public void leavingWhileTheCarOpens() throws InterruptedException {
        Activity remote = remoteControlOfReservedCar(1, false);
        await(() -> "沪A·D1001".equals(text(remote, R.id.tv_carNum)));
        synchronized (AppServer.class) { // the server answers once the screen is gone
            swipeToOpen(remote);
            // The screen is torn down inside the block, so it is already gone when the open's
            // answer is handled.
            leaveRemoteControl();
            // Cleared so @After does not destroy the screen a second time.
            remoteScreen = null;
        }
        // The server still records the open as order state 2, even without the screen.
        await(() -> AppServer.findById("orders", 1).getIntValue("state") == 2);
        // Half a second of looper draining lets the late answer run. The test passes if nothing it
        // does to the destroyed screen throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** J39: cancelling the reservation from the right menu frees the car and counts the cancel. */
    @Test
    public void cancelReservation() {
        // The reservation is for car 2 yet becomes order 1, as the asserts on orders 1 and cars 2
        // show.
        Activity remote = remoteControlOfReservedCar(2, false);
        TextView cancel = (TextView) remote.findViewById(R.id.tv_remote_right_view);
        assertEquals("取消订单", cancel.getText().toString());
        touch(cancel);
        Dialog ask = ShadowDialog.getLatestDialog();
        // After confirming, the order's state is 10, car 2 returns to state 0, and the user's
        // cancelNum reads 1.
        assertEquals("您今天还可取消3次订单，取消次数过多将影响您的用车，确定取消吗？",
                ((TextView) ask.findViewById(R.id.fw_dialog_message)).getText().toString());
        ask.findViewById(R.id.fw_dialog_yes).performClick();
        await(remote::isFinishing);
        assertEquals(10, AppServer.findById("orders", 1).getIntValue("state"));
        assertEquals(0, AppServer.findById("cars", 2).getIntValue("state"));
        assertEquals(1, AppServer.findById("users", 1).getIntValue("cancelNum"));
    }

    /** J39 over Bluetooth: asked to turn Bluetooth on, the app finds the car's lock, checks in and opens it. */
    @Test
    public void bluetoothKeyOpensTheCar() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth starts off so the screen shows its turn-on card.
        shadowOf(adapter).setEnabled(false);
        Activity remote = remoteControlOfReservedCar(1, true);
        remote.findViewById(R.id.cv_open_bluetooth).performClick();
        // The enable request goes out as a start for result. The adapter is switched on before the
        // OK result is delivered, so the screen finds Bluetooth on when it handles the result.
        Intent ask = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(remote).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(View.GONE, remote.findViewById(R.id.cv_open_bluetooth).getVisibility());

        // The key scans, connects to lock TSL1001 and writes CHECK with the order number and the
        // check code.
        BluetoothGatt gatt = connectToTheLock(adapter);
        String orderNum = AppServer.findById("orders", 1).getString("orderNum");
        assertEquals("CHECK:" + orderNum + ":625813", new String(shadowOf(gatt).getLatestWrittenBytes(), UTF_8));
        // The lock's OK to the check lets the key go on. The swipe then sends OPEN over Bluetooth,
        // and a second OK completes it.
        lockAnswers(gatt, "OK");

        swipeToOpen(remote);
        assertEquals("OPEN:" + orderNum, new String(shadowOf(gatt).getLatestWrittenBytes(), UTF_8));
        lockAnswers(gatt, "OK");
        // One record goes up with the lock name, the car plate and the phone's latitude, checked
        // within 0.01 of Lujiazui's.
        await(() -> AppServer.table("bluetoothRecords").size() == 1);
        JSONObject record = AppServer.table("bluetoothRecords").getJSONObject(0);
        assertEquals("TSL1001", record.getString("bluetooth_name"));
        assertEquals("沪A·D1001", record.getString("car_num"));
        assertEquals(31.2417, record.getDoubleValue("latitude"), 0.01);
        assertEquals(2, AppServer.findById("orders", 1).getIntValue("state"));
    }

    /** J40: the car on a map next to me, then walking navigation to it. */
    @Test
    public void locateAndWalkToTheCar() {
        Activity remote = remoteControlOfReservedCar(1, false);
        await(() -> "沪A·D1001".equals(text(remote, R.id.tv_carNum)));
        touch(remote.findViewById(R.id.iv_remote_car_location));
        // peek leaves the intent in place so the next line can take it.
        await(() -> shadowOf(remote).peekNextStartedActivity() != null);
        Activity local = start(shadowOf(remote).getNextStartedActivity());
        AMap map = ((MapView) local.findViewById(R.id.mv_car_local)).getMap();
        // The map is awaited at two markers, with the car at index 1.
        await(() -> map.getMapScreenMarkers().size() == 2);
        // The expected position is the car's GPS coordinate run through the map library's
        // converter; the marker must match it within 1e-6 degrees.
        LatLng car = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(31.238309, 121.498061)).convert();
        Marker carMarker = map.getMapScreenMarkers().get(1);
        assertEquals("工作", carMarker.getTitle());
        assertEquals(car.latitude, carMarker.getPosition().latitude, 1e-6);
        assertEquals(car.longitude, carMarker.getPosition().longitude, 1e-6);

        touch(remote.findViewById(R.id.iv_remote_control_walk_nav));
        await(() -> shadowOf(remote).peekNextStartedActivity() != null);
        start(shadowOf(remote).getNextStartedActivity());
        // Walking navigation counts as started once the navigation singleton reports navigating.
        await(() -> AMapNavi.getInstance(app).isNavigating());
    }

    /** J41: the car check page's photo() bridge: pick, crop, upload; the page gets the photo's address. */
    @Test
    public void carCheckPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity remote = remoteControlOfReservedCar(1, false);
        await(() -> "沪A·D1001".equals(text(remote, R.id.tv_carNum)));
        touch(remote.findViewById(R.id.iv_remote_control_environment));
        // The check page is opened for result, and its link names order 1.
        Intent check = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertTrue(check.getStringExtra("link").contains("h5/car_check?orderNo=1"));
        Activity page = start(check);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // Fetches the page's bridge under the name android and calls photo by reflection, with the
        // side "front".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method photo = bridge.getClass().getMethod("photo", String.class);
        photo.setAccessible(true);
        photo.invoke(bridge, "front");
        // Picking item 0 of the chooser dialog makes the page start a picker for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        File picked = new File(app.getCacheDir(), "car.png");
        // An 8×8 RGB PNG in the cache is the image the picker returns.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", picked);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        // The crop request names its output file in the output extra. The test fills that file
        // with the picked image, then reports OK with no data.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Files.copy(picked.toPath(), cropped.toPath());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        // String.valueOf avoids a null pointer before any URL has loaded.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setImage("));
        assertEquals(1, AppServer.table("uploads").size());
        Matcher escaped = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(shadowOf(web).getLastLoadedUrl());
        StringBuffer js = new StringBuffer();
        while (escaped.find()) {
            escaped.appendReplacement(js, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escaped.group(1), 16))));
        }
        // The photo's address uses upload id 1, the only upload, and the second argument echoes
        // the side passed to photo.
        assertEquals("javascript:setImage('" + AppConfig.getServerUrl() + "download/uploaded_file?id=1', 'front');",
                escaped.appendTail(js).toString());
    }

    /** J63: the developer test screen uploads a made-up Bluetooth record. */
    @Test
    public void testScreenUploadsRecord() {
        login();
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn1).performClick();
        // Waits for the success toast, then checks the lock name the test screen sent.
        await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("X10243215843", AppServer.table("bluetoothRecords").getJSONObject(0).getString("bluetooth_name"));
    }

    /** Logs in, reserves the car, and opens its remote control from the main screen's order badge. */
    private Activity remoteControlOfReservedCar(int carId, boolean bluetoothKey) {
        ComponentName key = new ComponentName(app, BlueToothInfoService.class);
        if (bluetoothKey) {
            BlueToothInfoService.bIsRolling = false; // a fresh app process: no key service polling yet
            keyService = Robolectric.buildService(BlueToothInfoService.class).create();
            // Binding to the key component returns this service's binder, so the screen drives the
            // service built here.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(key,
                    keyService.get().onBind(null));
        } else {
            // the network path alone: the Bluetooth key service is not bound
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(key);
        }
        // Logs in, reserves the car for a two-hour window through the api, and sets the returned
        // order on the stored user, which is what makes the main screen show its order badge.
        login();
        Bundle reserve = new Bundle();
        reserve.putInt("carId", carId);
        reserve.putString("start_time", "2026-01-01 08:00:00");
        reserve.putString("end_time", "2026-01-01 10:00:00");
        OrderEntity order = (OrderEntity) load(R.id.api_order_reserve, reserve);
        assertNotNull(order);
        SecurityHelper.findUserData().getUser().setOrder(order);

        Activity main = startApp();
        // The badge shows once the main screen has the order, and clicking it must start the
        // remote control.
        await(() -> main.findViewById(R.id.fl_order_state).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fl_order_state).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
        remoteScreen = Robolectric.buildActivity(RemoteControlActivity.class, next).setup();
        return remoteScreen.get();
    }

    /** Presses the open button and swipes right on the open-car screen it starts. */
    private static void swipeToOpen(Activity remote) {
        touch(remote.findViewById(R.id.iv_remote_control_open));
        // The open button starts the swipe screen for result.
        Intent open = shadowOf(remote).getNextStartedActivityForResult().intent;
        Activity swipe = start(open);
        View slider = swipe.findViewById(R.id.ll_open_car);
        // Down at x 10, then a move to x 320 on the same row: a rightward swipe of 310 px that
        // must leave the swipe screen with RESULT_OK.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 320, 200, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(swipe).getResultCode());
        // The swipe screen's result intent is handed back to the control screen by hand.
        shadowOf(remote).receiveResult(open, Activity.RESULT_OK, shadowOf(swipe).getResultIntent());
    }

    private static void touch(View v) {
        // A down at (1,1), then an up 50 ms later at the same point, as a finger tap sends it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** J39: the text on the open-Bluetooth card asks to turn Bluetooth on, as the card around it does. */
    @Test
    public void openBluetoothText() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        Activity remote = remoteControlOfReservedCar(1, false);
        // Clicking the text inside the card, not only the card, must also ask to enable Bluetooth.
        remote.findViewById(R.id.tv_open_bluetooth).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(remote).getNextStartedActivityForResult().intent.getAction());
    }

    /** J41: the page calls photo() from its bridge thread; an upload that fails for the network closes its dialog and says so. */
    @Test
    public void carCheckUploadFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        // Opens the check page straight from an intent, with no reservation.
        Activity page = start(new Intent(app, CarCheckActivity.class).putExtra("link", AppConfig.getServerUrl() + "h5/car_check?orderNo=1"));
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("android");
        Method photo = bridge.getClass().getMethod("photo", String.class);
        photo.setAccessible(true);
        // photo runs on its own thread. join waits for it to return, and the dialog it raises is
        // then awaited on the main looper.
        Thread js = new Thread(() -> {
            try {
                photo.invoke(bridge, "front");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        js.start();
        js.join();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        File picked = new File(app.getCacheDir(), "car.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
        // The server is stopped before the crop result is delivered, so the upload that follows
        // fails.
        AppServer.stop(); // the next test starts it again
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Where the car is parked there is no network, and a failed fee request has cleared the stored order: the
     *  Bluetooth key still opens the car, and its record goes up once the network is back. */
    @Test
    public void bluetoothKeyAfterTheOrderWasCleared() throws InterruptedException {
        BluetoothAdapter adapter = bluetoothOn();
        Activity remote = remoteControlOfReservedCar(1, true);
        // The key connects and the lock accepts the check before the network goes away.
        BluetoothGatt gatt = connectToTheLock(adapter);
        lockAnswers(gatt, "OK");
        // The server address is saved so it can be restored; port 1 on localhost refuses
        // connections.
        String server = AppServer.baseUrl();
        System.setProperty(AppConfig.KEY_SERVER, "http://127.0.0.1:1/"); // no network
        try {
            swipeToOpen(remote);
            // Clears the stored order before the lock answers the open.
            SecurityHelper.findUserData().getUser().setOrder(null);
            lockAnswers(gatt, "OK");
        } finally {
            // Restored in finally so the later await and other tests reach the server even if a
            // step above fails.
            System.setProperty(AppConfig.KEY_SERVER, server);
        }
        // With the network back, the open's record is uploaded as the one row.
        await(() -> AppServer.table("bluetoothRecords").size() == 1);
        for (int i = 0; i < 10; i++) { // the upload's answer reaches the screen
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The lock refuses the check: the key lets go of it and checks in anew on the next round. */
    @Test
    public void bluetoothKeyChecksInAgainAfterARefusal() {
        BluetoothAdapter adapter = bluetoothOn();
        remoteControlOfReservedCar(1, true);
        // The lock answers ERR to the check. The second connectToTheLock then asserts the key
        // scans again and writes a fresh CHECK.
        lockAnswers(connectToTheLock(adapter), "ERR");
        connectToTheLock(adapter);
    }

    /** Sent to another car's lock while it still looks for the first one, the key looks for the new one its full time. */
    @Test
    public void bluetoothKeyLooksForTheNewLock() {
        BluetoothAdapter adapter = bluetoothOn();
        BluetoothHelper key = BluetoothHelper.getInstance(app);
        try {
            // Starts the scan for the first lock, then moves the looper's clock ten seconds while
            // that scan runs.
            key.scanAndConnect("TSL1001", "", "", "625813", "TS20260101000001");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Switches to the second lock mid-scan. Another ten seconds later exactly one scan
            // callback must be registered, so the new scan replaced the first rather than being
            // added to it.
            key.scanAndConnect("TSL1002", "", "", "907341", "TS20260101000002");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        } finally {
            // onDestroy runs in finally because getInstance hands out one helper shared across
            // tests.
            key.onDestroy();
        }
    }

    /** The key service, still bound, rolls for the next order: it fetches that order's lock, not the last one's. */
    @Test
    public void keyServiceFetchesTheNextOrdersLock() {
        login();
        OrderEntity first = reserve(1);
        // The service is built and its binder used directly, with no screen bound.
        BlueToothInfoService.BluetoothInfoBinder binder = startKeyService();
        String[] lock = new String[1];
        // The callback keeps the last lock name reported.
        binder.addBluetoothInfoCallback(new BlueToothInfoService.BluetoothInfoCallback() {
            @Override
            public void getBluetoothInfoSuccess(String bluetoothName, String orderNumber, String checkCode) {
                lock[0] = bluetoothName;
            }

            @Override
            public void uploadBluetoothInfoSuccess() {
            }
        });
        binder.startRolling(first.getId(), first.getCarNum());
        await(() -> "TSL1001".equals(lock[0]));
        Bundle cancel = new Bundle();
        cancel.putInt("orderId", first.getId());
        // Cancels the first order through the api and stops rolling before the second reservation.
        load(R.id.api_remote_cancel, cancel);
        binder.stopRolling();

        OrderEntity second = reserve(2);
        binder.startRolling(second.getId(), second.getCarNum());
        // Rolling for the second order must report car 2's lock, TSL1002, and not the TSL1001
        // reported before.
        await(() -> "TSL1002".equals(lock[0]));
    }

    /** The key service destroyed while it polls: it polls no more. */
    @Test
    public void destroyedKeyServiceStopsPolling() {
        login();
        OrderEntity order = reserve(1);
        startKeyService().startRolling(order.getId(), order.getCarNum());
        keyService.destroy();
        keyService = null;
        // bIsRolling is static, which is why startKeyService sets it to false before each build.
        assertFalse(BlueToothInfoService.bIsRolling);
    }

    private BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** Waits for the key's scan, shows it car 1's lock and connects; returns the connection once the check is sent. */
    private static BluetoothGatt connectToTheLock(BluetoothAdapter adapter) {
        // Waits until the key registers an LE scan, then reports device TSL1001 to the single scan
        // callback; getSingleLeScanCallback needs exactly one callback.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice lock = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(lock).setName("TSL1001");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -50, new byte[0]);
        await(() -> !shadowOf(lock).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(0);
        // A primary service with one write-and-notify characteristic, under the UUIDs lockAnswers
        // also uses, is added before the connection so service discovery finds it.
        BluetoothGattService serial = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(serial);
        // Reporting the connection lets the key go on to write its CHECK, which is asserted before
        // returning.
        shadowOf(lock).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(new String(shadowOf(gatt).getLatestWrittenBytes(), UTF_8).startsWith("CHECK:"));
        return gatt;
    }

    private static void lockAnswers(BluetoothGatt gatt, String reply) {
        BluetoothGattCharacteristic port = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"))
                .getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
        // Delivers the reply as a change on the same characteristic to the callback the key
        // registered with the connection.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, port, reply.getBytes(UTF_8));
    }

    /**
     * Uses the same two-hour window as remoteControlOfReservedCar, but opens no screen.
     */
    private static OrderEntity reserve(int carId) {
        Bundle reserve = new Bundle();
        reserve.putInt("carId", carId);
        reserve.putString("start_time", "2026-01-01 08:00:00");
        reserve.putString("end_time", "2026-01-01 10:00:00");
        return (OrderEntity) load(R.id.api_order_reserve, reserve);
    }

    private BlueToothInfoService.BluetoothInfoBinder startKeyService() {
        BlueToothInfoService.bIsRolling = false; // a fresh app process: no key service polling yet
        keyService = Robolectric.buildService(BlueToothInfoService.class).create();
        return (BlueToothInfoService.BluetoothInfoBinder) keyService.get().onBind(null);
    }

    /** J40: leaving the car's map and the walking navigation stops locating. */
    @Test
    public void carMapAndWalkingNavigationStopLocatingWhenLeft() {
        // Both screens get the car's point inside a Bundle stored under the extra "bundle".
        PointEntity car = new PointEntity();
        car.setLatitude(31.238309);
        car.setLongitude(121.498061);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", car);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        ActivityController<CarLocalActivity> local = Robolectric.buildActivity(CarLocalActivity.class,
                new Intent(app, CarLocalActivity.class).putExtra("bundle", bundle)).setup();
        AMap map = ((MapView) local.get().findViewById(R.id.mv_car_local)).getMap();
        await(() -> map.getMapScreenMarkers().size() == 2);
        local.pause().stop().destroy();
        // Once the car map is destroyed, no location listener may remain registered.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        ActivityController<WalkNaviActivity> walk = Robolectric.buildActivity(WalkNaviActivity.class,
                new Intent(app, WalkNaviActivity.class).putExtra("bundle", bundle)).setup();
        await(() -> AMapNavi.getInstance(app).isNavigating());
        walk.pause().stop().destroy();
        // The same check follows the walking navigation's destroy.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
