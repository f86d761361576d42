package welrevex.android.tesla.carcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.SpfUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AppServer;
import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.security.model.LoginModel;
import welrevex.android.tesla.service.BlueToothInfoService;
import welrevex.android.tesla.ui.OpenCarActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;
import welrevex.android.tesla.ui.SplashActivity;

/** Remote control of my rented car (J39), locate and walk to it (J40), car check photos (J41), test screen (J63). */
public class CarControlTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void standNearTheCars() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2417);
        here.setLongitude(121.495351);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SpfUtils.saveInt(app, "isFirst", 1);
    }

    /** J39: from the order badge on the main screen: car info, swipe to open, fee so far, lock after confirming. */
    @Test
    public void openFeeAndLock() {
        Activity remote = remoteControlOfReservedCar(1, false);
        await(() -> "沪A·D1001".equals(text(remote, R.id.tv_carNum)));
        assertEquals("129.0KM", text(remote, R.id.tv_remainKilometres));
        assertEquals("86%", text(remote, R.id.tv_remainPower));

        touch(remote.findViewById(R.id.iv_remote_control_open));
        Intent open = shadowOf(remote).getNextStartedActivityForResult().intent;
        Activity swipe = start(open);
        View slider = swipe.findViewById(R.id.ll_open_car);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 320, 200, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(swipe).getResultCode());
        shadowOf(remote).receiveResult(open, shadowOf(swipe).getResultCode(), shadowOf(swipe).getResultIntent());
        await(() -> remote.findViewById(R.id.ll_remote_control_fee).getVisibility() == View.VISIBLE);
        assertEquals("0.6元", text(remote, R.id.tv_remote_control_fee));
        assertEquals(2, AppServer.findById("orders", 1).getIntValue("state"));

        touch(remote.findViewById(R.id.iv_remote_control_lock));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> AppServer.table("carCommands").size() == 2);
        assertEquals("lock", AppServer.table("carCommands").getJSONObject(1).getString("command"));
        assertEquals(remote.getString(R.string.lock_car_msg), text(remote, R.id.tv_msg));
    }

    /** Logs in, reserves the car, and opens its remote control from the main screen's order badge. */
    private Activity remoteControlOfReservedCar(int carId, boolean bluetoothKey) {
        ComponentName key = new ComponentName(app, BlueToothInfoService.class);
        if (bluetoothKey) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(key,
                    Robolectric.buildService(BlueToothInfoService.class).create().get().onBind(null));
        } else {
            // the network path alone: the Bluetooth key service is not bound
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(key);
        }
        login();
        Bundle reserve = new Bundle();
        reserve.putInt("carId", carId);
        reserve.putString("start_time", "2026-01-01 08:00:00");
        reserve.putString("end_time", "2026-01-01 10:00:00");
        Answer answer = new Answer();
        ApiHelper.load(app, R.id.api_order_reserve, reserve, answer);
        await(() -> answer.result != null);
        SecurityHelper.findUserData().getUser().setOrder((OrderEntity) answer.result);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        await(() -> main.findViewById(R.id.fl_order_state).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fl_order_state).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void login() {
        Answer answer = new Answer();
        SecurityHelper.login(RuntimeEnvironment.getApplication(), answer, new LoginModel("13800000000", "abc123456"));
        await(() -> answer.done && SecurityHelper.isLogin());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static class Answer implements DataCallback {
        boolean done;
        Object result;

        @Override
        public void onSuccess(int apiId, Bundle params, Object data) {
            done = true;
            result = data;
        }

        @Override
        public void onFailure(int apiId, Bundle params, AppException e) {
            throw new AssertionError(e.getMessage());
        }
    }
}
