/*
 * Drives the reservation screens end to end under Robolectric. Each test launches real activities,
 * clicks their views and follows the intents they start through the activity shadows. When an
 * intent may arrive late, the test waits until peekNextStartedActivity shows one queued and then
 * takes it with getNextStartedActivity. Results are checked on screen text and, for the booking
 * tests, in the in-memory AppServer tables and the logged-in user's data. Every test starts from
 * the same setup, which grants coarse location before calling the shared past-the-guide helper.
 */
package welrevex.android.tesla.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.ui.BookOrderActivity;
import welrevex.android.tesla.ui.CarListActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.PaymentActivity;
import welrevex.android.tesla.ui.RapidReservationActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;

/** Reserve a time-share car: car list (J36), reservation (J37), send a car to the door (J38), pre-order page (J47). */
public class ReserveTest extends AppTest {

    /**
     * The application context from Robolectric, used to build the explicit intents below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void atLujiazui() {
        // Granted before any activity is built, so screens that check coarse location already see
        // it as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        pastTheGuideAtLujiazui();
    }

    /** J36: free cars near me re-sorted by charge; a row asks to log in first, then opens that car's reservation. */
    @Test
    public void carListReserveFromRow() {
        // The list is started directly with a position passed as latitude and longitude extras,
        // not reached from the map home.
        Activity list = start(new Intent(app, CarListActivity.class)
                .putExtra("latitude", 31.2417).putExtra("longitude", 121.495351));
        ListView rows = (ListView) list.findViewById(R.id.ptr_content);
        // Rows are only read once four cars have arrived. Each getView call with a null convert
        // view builds a fresh row, so reading the same position again after a re-sort shows the
        // new order.
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals("张江高科网点", text(rows.getAdapter().getView(1, null, rows), R.id.tv_dotname));
        list.findViewById(R.id.tv_rightmenu).performClick();
        // The sort menu is the latest popup the app showed. Its tv_3 entry re-sorts by charge,
        // which the next wait detects through a different second row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        await(() -> "国贸网点".equals(text(rows.getAdapter().getView(1, null, rows), R.id.tv_dotname)));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("100%", text(first, R.id.tv_electricity));
        assertEquals("0.5km", text(first, R.id.tv_distance));

        // The first tap is made while logged out and must start the login screen instead of a
        // reservation.
        first.findViewById(R.id.ll_top).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later peek only sees
        // what the second tap starts.
        assertEquals(GeneralLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        login();
        // The same row view is tapped again after login. Its intent is waited for, not read at
        // once.
        first.findViewById(R.id.ll_top).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RapidReservationActivity.class.getName(), next.getComponent().getClassName());
        // The car reaches the reservation screen as a serializable extra named entity. Its plate
        // and first car-type title are checked.
        RapidReservationEntity car = (RapidReservationEntity) next.getSerializableExtra("entity");
        assertEquals("沪A·D1002", car.getPlateNumber());
        assertEquals("荣威/e50 沪A·D1002", car.getCarTypeList().get(0).getTitle());
    }

    /** J37: rapid reservation from the map home; the order is kept by the server and shown as my active order. */
    @Test
    public void rapidReservationBecomesMyOrder() {
        login();
        Activity main = startAppOnTheMap();
        main.findViewById(R.id.rl_bottom_rapid).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent rapid = shadowOf(main).getNextStartedActivity();
        // The captured intent is kept so that the same reservation screen can be opened a second
        // time at the end of the test.
        Activity reserve = start(rapid);
        assertEquals("陆家嘴网点", text(reserve, R.id.tv_dotinfo));
        assertEquals("陆家嘴环路停车场 - 地面停车场，网点车位在A区", text(reserve, R.id.tv_return_car_address));

        reserve.findViewById(R.id.tv_end_time).performClick();
        // Tapping the end time opens a picker dialog. The third NumberPicker found in the window
        // is raised by one, and the choice is confirmed through the view tagged submit.
        NumberPicker time = views(reserve.getWindow().getDecorView(), NumberPicker.class).get(2);
        time.setValue(time.getValue() + 1);
        reserve.getWindow().getDecorView().findViewWithTag("submit").performClick();
        // The label shows the time without seconds while planEndTime on the server carries them,
        // so :00 is appended before comparing.
        String end = text(reserve, R.id.tv_end_time) + ":00";
        reserve.findViewById(R.id.tv_rapidreservation).performClick();
        await(() -> shadowOf(reserve).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(reserve).getNextStartedActivity().getComponent().getClassName());

        // The first order row must point at car 2 with the chosen end time, and car 2's state must
        // have become 1.
        JSONObject order = AppServer.findById("orders", 1);
        assertEquals(2, order.getIntValue("carId"));
        assertEquals(end, order.getString("planEndTime"));
        assertEquals(1, AppServer.findById("cars", 2).getIntValue("state"));
        // The cached user data also carries the new order's plate, and the map home shows its
        // order banner.
        assertEquals("沪A·D1002", SecurityHelper.findUserData().getUser().getOrder().getCarNum());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_order_state).getVisibility());

        // A second reservation from a fresh screen is refused with the unfinished-order toast, and
        // the orders table still holds a single row.
        start(rapid).findViewById(R.id.tv_rapidreservation).performClick();
        await(() -> "您有未完成的订单，请先完成订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppServer.table("orders").size());
    }

    /** J38: car type, place picked on the map, time, then the reservation of a car sent to the door. */
    @Test
    public void sendCarToMyDoor() {
        login();
        Activity main = startApp();
        main.findViewById(R.id.hoz_menu_send_car).performClick();
        // The send-car panel is the parent of its car-type field. All later fields are looked up
        // inside it, so the test reads the panel rather than the whole activity.
        View send = (View) main.findViewById(R.id.tv_choose_car_type).getParent();

        send.findViewById(R.id.tv_choose_car_type).performClick();
        // The car-type chooser lists three types. The third is tapped and its name is copied back
        // to the panel.
        Activity types = start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) types.findViewById(R.id.ptr_content);
        await(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        // On this screen tv_electricity holds the body style and seat count, not a charge level.
        assertEquals("三厢轿车/5座", text(row, R.id.tv_electricity));
        row.performClick();
        assertEquals("北汽EV200", text(send, R.id.tv_choose_car_type));

        send.findViewById(R.id.tv_choose_sendstore).performClick();
        // Moving the picker's camera makes the app report the address under it as a toast. The
        // test waits for a district prefix before taking the whole text.
        Activity pick = start(shadowOf(main).getNextStartedActivity());
        ((MapView) pick.findViewById(R.id.map)).getMap().moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(31.2289, 121.4523), 15f));
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("上海市静安区"));
        String address = ShadowToast.getTextOfLatestToast();
        // Confirming copies the picked address into the panel unchanged.
        pick.findViewById(R.id.rl_confirm).performClick();
        assertEquals(address, text(send, R.id.tv_choose_sendstore));

        send.findViewById(R.id.tv_choose_time).performClick();
        // The time dialog is confirmed through its submit tag without changing the value.
        main.getWindow().getDecorView().findViewWithTag("submit").performClick();
        send.findViewById(R.id.tv_confirm).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity reserve = start(shadowOf(main).getNextStartedActivity());
        // The reservation screen for a car sent to the door shows an extra charge of 30.00.
        assertEquals("30.00元", text(reserve, R.id.tv_extra_pay_value));
        reserve.findViewById(R.id.tv_rapidreservation).performClick();
        await(() -> shadowOf(reserve).peekNextStartedActivity() != null);

        JSONObject order = AppServer.findById("orders", 1);
        // The stored order has type 3, model 3 (the third row chosen above), a plate of
        // to-be-decided, the picked address and the chosen time.
        assertEquals(3, order.getIntValue("orderType"));
        assertEquals(3, order.getIntValue("carModelId"));
        assertEquals("待定", order.getString("carNum"));
        assertEquals(address, order.getString("address"));
        assertEquals(text(send, R.id.tv_choose_time), order.getString("sendCarTime"));
    }

    /** J47: the pre-order page leads to the remote control of the order. */
    @Test
    public void preOrderPage() {
        // Built directly, with no login and no extras.
        Activity book = Robolectric.buildActivity(BookOrderActivity.class).setup().get();
        book.findViewById(R.id.book_order_make_sure_title).performClick();
        assertEquals(RemoteControlActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}
