/*
 * Covers the chauffeur flows for passenger and driver. These include booking from the main screen,
 * following and cancelling a ride, the order history and result screens, and a driver working an
 * order step by step. Tests log in, sometimes store flags or edit the in-memory server rows first,
 * then drive the screens. They check both the texts shown and the server rows, and they read those
 * rows again after actions as if they were the rows the server updates. Helpers pick a place from
 * the address list, run one driver step through its confirmation dialog, and open the order centre
 * on the ride tab. Screens with timers or location use are torn down through their controllers at
 * the end.
 */
package welrevex.android.tesla.sendyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Fragment;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.event.SendYouDriverCenterRefreshEvent;
import welrevex.android.tesla.ui.ChooseNearbyAddressActivity;
import welrevex.android.tesla.ui.DriverCenterActivity;
import welrevex.android.tesla.ui.DriverControllerActivity;
import welrevex.android.tesla.ui.DriverResultActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.SendYouOrderDetailActivity;
import welrevex.android.tesla.ui.SendYouOrderingActivity;
import welrevex.android.tesla.ui.SendYouOrderingResultDetailActivity;
import welrevex.android.tesla.ui.SplashActivity;
import welrevex.android.tesla.ui.fragment.SendYouOrderFragment;

/** Send-you chauffeur service: book (J57), track and cancel (J58), history (J59), driver centre (J60), drive (J61). */
public class SendYouTest extends AppTest {

    /** J57 + J58: from the main screen's 专车 tab: start by POI search, end from recent places, time, words; cancel. */
    @Test
    public void bookTrackAndCancelRide() {
        login();
        // Stored before the splash is built. The screen the splash then starts is taken as the
        // main screen.
        SpfUtils.saveInt(RuntimeEnvironment.getApplication(), "isFirst", 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        main.findViewById(R.id.hoz_menu_send_you).performClick();
        // The send-you panel's views are looked up only after the tab is shown, hence the wait for
        // the start field.
        await(() -> main.findViewById(R.id.tv_send_you_start) != null);

        main.findViewById(R.id.tv_send_you_start).performClick();
        // The start chooser searches by keyword, and its first row is picked. Choosing closes it
        // and fills the main screen's field.
        Activity start = start(shadowOf(main).getNextStartedActivity());
        ((EditText) start.findViewById(R.id.et_search)).setText("科技馆");
        pick(start, "上海科技馆");
        assertEquals("上海科技馆", text(main, R.id.tv_send_you_start));

        main.findViewById(R.id.tv_send_you_end).performClick();
        // The end place is picked from the list as it first appears, without typing.
        pick(start(shadowOf(main).getNextStartedActivity()), "上海虹桥站");
        assertEquals("上海虹桥站", text(main, R.id.tv_send_you_end));

        main.findViewById(R.id.tv_send_you_time).performClick();
        // The time dialog is confirmed through its submit tag. The label text is kept to compare
        // with the server and the ordering screen.
        main.getWindow().getDecorView().findViewWithTag("submit").performClick();
        String time = text(main, R.id.tv_send_you_time);
        ((EditText) main.findViewById(R.id.et_send_you_message)).setText("带一把伞");
        main.findViewById(R.id.tv_send_you_confirm).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SendYouOrderingActivity.class.getName(), next.getComponent().getClassName());
        // The ordering intent carries the order number, which finds the stored row. The end
        // latitude is compared within 1e-6.
        JSONObject order = AppServer.findBy("sendYouOrders", "orderNo", next.getStringExtra("orderno"));
        assertEquals("上海科技馆", order.getString("startPlace"));
        assertEquals(31.194062, order.getDoubleValue("endLat"), 1e-6);
        assertEquals(time, order.getString("reservetime"));
        assertEquals("带一把伞", order.getString("leave_words"));
        // The main screen shows its ride-status banner once the order exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_send_you_order_state).getVisibility());

        Activity ordering = start(next);
        // The ordering screen loads the order and puts the departure time into a sentence.
        await(() -> text(ordering, R.id.tv_send_time).equals("您的出发时间为" + time));
        ordering.findViewById(R.id.tv_send_you_ordering_cancel).performClick();
        // Cancelling asks for confirmation through the dialog's yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(ordering::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Read from the same row after the cancel. 101 is the cancelled state the test expects.
        assertEquals(101, order.getIntValue("orderState"));
    }

    /** J59: the order centre's 专车 tab and a finished ride's detail. */
    @Test
    public void rideHistory() {
        login();
        // The order centre lists exactly one ride for this user.
        Activity center = rideTab(1);
        ListView orders = shownList(center);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("上海虹桥站", text(row, R.id.tv_end_location));
        row.performClick();
        // Tapping a row starts the ride detail, which is then launched by hand.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(SendYouOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = start(intent);
        // The detail fills in after a request. The finished-state text is waited for before the
        // driver and the amount paid are checked.
        await(() -> "订单已完成".equals(text(detail, R.id.tv_order_state)));
        assertEquals("李建国", text(detail, R.id.tv_driver_name));
        assertEquals("77.28元", text(detail, R.id.tv_real_paying_amount));
    }

    /** J58: the ordering screen of a finished ride opens its result, whose 确定 leads back to the main screen. */
    @Test
    public void finishedRideShowsItsResult() {
        login();
        // The ordering screen of a finished ride starts the result screen by itself, without any
        // tap.
        Activity ordering = start(new Intent(RuntimeEnvironment.getApplication(), SendYouOrderingActivity.class)
                .putExtra("orderno", "SY202611050001"));
        await(() -> shadowOf(ordering).peekNextStartedActivity() != null);
        Activity result = next(ordering, SendYouOrderingResultDetailActivity.class);
        await(() -> "77.28元".equals(text(result, R.id.tv_car_real_payment)));
        assertEquals("沪B·T3306", text(result, R.id.tv_car_num));
        assertEquals("上海虹桥站", text(result, R.id.tv_end_place));
        // Confirming on the result screen starts the main screen.
        result.findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** J60 + J61: a driver still taking orders gets the waiting order, carries it out and keeps taking orders. */
    @Test
    public void driverCarriesOutOrder() {
        login();
        // The taking-orders flag is stored before the driver centre is built.
        SpfUtils.saveInt(RuntimeEnvironment.getApplication(), "isRolling", 1);
        ActivityController<DriverCenterActivity> controller = Robolectric.buildActivity(DriverCenterActivity.class).setup();
        Activity center = controller.get();
        // The centre must both show the driver's name and, because an order waits, start the
        // controller screen by itself.
        await(() -> "王小明".equals(text(center, R.id.driver_name)) && shadowOf(center).peekNextStartedActivity() != null);
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(DriverControllerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SY202612100002", intent.getStringExtra("orderno"));
        JSONObject order = AppServer.findBy("sendYouOrders", "orderNo", "SY202612100002");
        // The waiting order has been given a car.
        assertEquals("沪A·D5821", order.getString("carNum"));

        Activity driving = start(intent);
        await(() -> "上海科技馆".equals(text(driving, R.id.tv_start_place)));
        assertEquals("13900000003", text(driving, R.id.tv_passenger_phone));
        // Each step moves the order one state: arriving at the start gives 3, taking the passenger
        // gives 4, arriving at the end gives 5. The take-passenger button is visible after the
        // first step.
        step(driving, R.id.btn_arrive_start_place, order, 3);
        assertEquals(View.VISIBLE, driving.findViewById(R.id.btn_accept_passenger).getVisibility());
        step(driving, R.id.btn_accept_passenger, order, 4);
        step(driving, R.id.btn_arrive_end_place, order, 5);
        assertEquals("订单完成", ShadowToast.getTextOfLatestToast());

        // The last step finishes the controller and starts the result screen.
        intent = shadowOf(driving).getNextStartedActivity();
        assertEquals(DriverResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity result = start(intent);
        // The shown amount is the stored fee as Java prints a double, plus the currency sign. For
        // example, 12.5 shows as 12.5元.
        await(() -> (order.getDoubleValue("orderTotalFee") + "元").equals(text(result, R.id.tv_money)));
        assertTrue(order.getDoubleValue("orderTotalFee") > 12);
        result.findViewById(R.id.btn_continue).performClick();
        // Continuing marks driver 1 as taking orders again on the server.
        await(() -> AppServer.findBy("sendYouDrivers", "userId", "1").getIntValue("driverstatus") == 1);
        controller.pause().stop().destroy(); // stops its polling timer
    }

    /**
     * Runs one driver action. Clearing toasts first stops an earlier success toast from ending the
     * wait at once. For state 5 the screen finishing is the signal instead of a toast, and the
     * stored row must then hold the new state.
     */
    private static void step(Activity driving, int button, JSONObject order, int state) {
        ShadowToast.reset();
        driving.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> state == 5 ? driving.isFinishing() : "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(state, order.getIntValue("orderState"));
    }

    /** Waits for the place in the address list and taps it. */
    private static void pick(Activity choose, String name) {
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.rv_list);
        // RecyclerView creates no children until it is measured and laid out, so each poll lays it
        // out at 400 by 2000 before checking the first row.
        await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 400, 2000);
            return list.getChildCount() > 0 && name.equals(text(list.getChildAt(0), R.id.title));
        });
        // Tapping the first row picks it and must close the chooser.
        list.getChildAt(0).performClick();
        assertTrue(choose.isFinishing());
    }

    /** J58: leaving the ordering screen lets go of its map, which stops locating. */
    @Test
    public void leavingTheRideStopsLocating() {
        login();
        // The position is set before the screen is built.
        standAtLujiazui();
        ActivityController<SendYouOrderingActivity> ordering = Robolectric.buildActivity(SendYouOrderingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendYouOrderingActivity.class).putExtra("orderno", "SY202611050001"));
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ordering.setup();
        // Setting up the ordering screen registers a location listener, and destroying it must
        // remove every one.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        ordering.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    /** J60: the list refreshed while its first page is still on the way shows each order once. */
    @Test
    public void driverCenterRefreshedWhileLoading() {
        login();
        // Assigns the finished order to driver 1, so the centre has exactly one order to list.
        AppServer.findBy("sendYouOrders", "orderNo", "SY202611050001").put("driverUserId", 1);
        ActivityController<DriverCenterActivity> controller = Robolectric.buildActivity(DriverCenterActivity.class).setup();
        Activity center = controller.get();
        await(() -> "王小明".equals(text(center, R.id.driver_name))); // its first page now asked for
        // The refresh is posted while the first page is still pending, so two answers may reach
        // the list.
        EventBus.getDefault().post(new SendYouDriverCenterRefreshEvent());
        RecyclerView list = (RecyclerView) center.findViewById(R.id.rv_list);
        // Waits a fixed second of wall time for both answers to land. A list holding the order
        // twice would count 2.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /** J61: a step that can't reach the server leaves the driver on the order with the reason. */
    @Test
    public void driverKeepsOrderWhenAStepFails() {
        login();
        JSONObject order = AppServer.findBy("sendYouOrders", "orderNo", "SY202612100002");
        // The order is put back to state 2 with driver 1, so the controller opens it ready for the
        // arrive-at-start step.
        order.put("orderState", 2);
        order.put("driverUserId", 1);
        ActivityController<DriverControllerActivity> controller = Robolectric.buildActivity(DriverControllerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverControllerActivity.class).putExtra("orderno", "SY202612100002")).setup();
        Activity driving = controller.get();
        await(() -> "上海科技馆".equals(text(driving, R.id.tv_start_place)));
        // The server stops after the order has loaded, so the step's request fails.
        AppServer.stop();
        driving.findViewById(R.id.btn_arrive_start_place).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The failed step shows the network toast and keeps the screen open.
        assertFalse(driving.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The order centre on its 专车 tab, once it lists the given number of rides. */
    private static Activity rideTab(int rides) {
        // Opens the ride tab, then waits until its list exists and holds the given count.
        Activity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_send_you_order).performClick();
        await(() -> shownList(center) != null && shownList(center).getAdapter().getCount() == rides);
        return center;
    }

    /** J59: the 专车 tab rebuilt (detached, attached again) lists the rides again. */
    @Test
    public void rideTabSurvivesARebuiltView() {
        login();
        Activity center = rideTab(1);
        // Finds the ride fragment among the centre's fragments. get throws if it is absent.
        Fragment tab = center.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SendYouOrderFragment).findFirst().get();
        // commitNow runs each transaction at once, so the tab's view is torn down and rebuilt
        // before the wait.
        center.getFragmentManager().beginTransaction().detach(tab).commitNow();
        center.getFragmentManager().beginTransaction().attach(tab).commitNow();
        await(() -> shownList(center) != null && shownList(center).getAdapter().getCount() == 1);
    }

    /** J59: a row that showed a cancelled ride without times shows the times of the ride it is reused for. */
    @Test
    public void reusedRowShowsTheRideTimes() {
        login();
        // A cancelled ride stored with no times, so its row has nothing to show for them.
        JSONObject cancelled = new JSONObject();
        cancelled.put("id", 3);
        cancelled.put("orderNo", "SY202612110003");
        cancelled.put("userId", 1);
        cancelled.put("orderState", 101);
        cancelled.put("city", "sh");
        cancelled.put("startPlace", "上海科技馆");
        cancelled.put("endPlace", "上海中心大厦");
        AppServer.table("sendYouOrders").add(cancelled);
        Activity center = rideTab(2);
        ListView orders = shownList(center);
        View row = orders.getAdapter().getView(0, null, orders);
        // The first row holds the cancelled ride and hides its start time.
        assertEquals(View.GONE, row.findViewById(R.id.ct_start_time).getVisibility());
        // Passing the first row as the convert view makes the adapter reuse it. Both time blocks
        // must be shown again, with the start time of the second ride.
        row = orders.getAdapter().getView(1, row, orders);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ct_start_time).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ct_end_time).getVisibility());
        assertEquals("2026-11-05 08:36:00", text(row, R.id.tv_start_time));
    }

    /** J57: a failed place search (no network) leaves the list to the next answer. */
    @Test
    public void placeSearchOutlivesAFailedAnswer() {
        ChooseNearbyAddressActivity choose = Robolectric.buildActivity(ChooseNearbyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseNearbyAddressActivity.class).putExtra("type", "start"))
                .setup().get();
        ((EditText) choose.findViewById(R.id.et_search)).setText("科技馆");
        // The failed answer arrives, with a null result, before the real one. Picking must still
        // find the place once the list fills.
        choose.onPoiSearched(null, 1804); // 网络连接异常
        pick(choose, "上海科技馆");
    }
}

