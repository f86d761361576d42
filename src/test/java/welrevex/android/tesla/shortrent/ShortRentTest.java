/*
 * Drives short-rent booking and short-rent order management end to end with Robolectric against
 * AppServer, then checks both the screens and the server's shortRentOrders table. Each test builds
 * an activity and clicks its views. It opens each started intent with start() and passes picker
 * results back through receiveResult, using await() wherever a screen waits on a server reply. The
 * booking test writes the static ShortRentActivity.cityCode before the activity is built, because
 * that field outlives activities. The order test reads seeded orders by orderId before and after
 * it changes them.
 */
package welrevex.android.tesla.shortrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ShortRentUIEntity;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.ShortRentActivity;

public class ShortRentTest extends AppTest {

    /**
     * Matches the form of the server's endTime strings, so the renewal check can parse the seeded
     * value, add 30 minutes and compare the result as a string.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    /** J51: pick-up store by area, door collection, return time, car type, confirm page with the terms page, order kept. */
    @Test
    public void bookShortRentCar() {
        login();
        loadConfig();
        // The static code is set to a city other than the one expected, so the assertion below
        // shows the take-car city is not copied from this leftover value.
        ShortRentActivity.cityCode = "bj"; // left by an earlier booking in 北京
        ShortRentActivity rent = Robolectric.buildActivity(ShortRentActivity.class).setup().get();
        assertEquals("上海市", text(rent, R.id.tv_take_car_city));

        rent.findViewById(R.id.tv_choose_sendstore).performClick();
        Intent pick = shadowOf(rent).getNextStartedActivity();
        // The for-result queue is read separately from the plain queue popped above, and its
        // request code must be 100; the same pick intent is used later to route the result back.
        assertEquals(100, shadowOf(rent).getNextStartedActivityForResult().requestCode);
        Activity stores = start(pick);
        ListView list = (ListView) stores.findViewById(R.id.ptr_content);
        // The store list first shows six stores; choosing the area at position 1 narrows it to
        // one, and tapping that row finishes the picker.
        await(() -> list.getAdapter().getCount() == 6);
        ListView areas = (ListView) stores.findViewById(R.id.listview_left);
        areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
        await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(stores.isFinishing());
        // The picker's result code and intent are delivered by hand under the original pick
        // intent, which then fills in the pick-up store text.
        shadowOf(rent).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("上海市徐汇区虹桥路1号港汇恒隆广场", text(rent, R.id.tv_choose_sendstore));

        rent.findViewById(R.id.tv_return_car_city).performClick();
        // The return-city choices are in a popup window that nobody lays out here, so it is
        // measured within a 1080 by 1920 bound and laid out before its rows are searched.
        ViewGroup cities = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        cities.layout(0, 0, cities.getMeasuredWidth(), cities.getMeasuredHeight());
        // The popup's second TextView must be the expected city; the click goes to its parent row.
        View beijing = views(cities, TextView.class).get(1);
        assertEquals("北京市", ((TextView) beijing).getText().toString());
        ((View) beijing.getParent()).performClick();
        // The return-address picker is opened only after the latest dialog has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        rent.findViewById(R.id.tv_returncar_address).performClick();
        ListView back = (ListView) start(shadowOf(rent).getNextStartedActivity()).findViewById(R.id.listview_left);
        // The first area of the return-address picker is checked as an AreaConfig, read straight
        // from its adapter.
        assertEquals("朝阳区", ((AreaConfig) back.getAdapter().getItem(0)).getDescp());

        ((CheckBox) rent.findViewById(R.id.cb_2)).setChecked(true);
        ((EditText) rent.findViewById(R.id.et_returncar_address)).setText("北京市朝阳区望京西路48号");
        // Opening the end-time picker adds NumberPickers to the window; the third one (index 2) is
        // moved one step and the view tagged "submit" confirms it, after which the duration reads
        // 3.
        rent.findViewById(R.id.ll_end_time).performClick();
        NumberPicker time = views(rent.getWindow().getDecorView(), NumberPicker.class).get(2);
        time.setValue(time.getValue() + 1);
        rent.getWindow().getDecorView().findViewWithTag("submit").performClick();
        // This duration of 3 feeds the estimate checked on the confirm page.
        assertEquals("3", text(rent, R.id.tv_duration));

        rent.findViewById(R.id.tv_confirm).performClick();
        Activity cars = start(shadowOf(rent).getNextStartedActivity());
        ListView carList = (ListView) cars.findViewById(R.id.ptr_content);
        // The car list is awaited until all three cars have loaded before row 1 is built and its
        // name and price are checked.
        await(() -> carList.getAdapter().getCount() == 3);
        View row = carList.getAdapter().getView(1, null, carList);
        assertEquals("特斯拉Model 3", text(row, R.id.tv_carname));
        assertEquals("399.00元", text(row, R.id.tv_price));
        row.performClick();

        Activity confirm = start(shadowOf(cars).getNextStartedActivity());
        // The estimate equals the 399.00 price of the chosen car times the duration of 3: 3 ×
        // 399.00 = 1197.00.
        assertEquals("1197.00元", text(confirm, R.id.tv_estimate));
        confirm.findViewById(R.id.tv_no_basicinsurance).performClick();
        // Tapping the label opens the terms page, whose link extra must contain the path; the
        // checkbox is ticked on its own, and the server later records that choice as
        // nonDeductibleFlag 1.
        assertTrue(shadowOf(confirm).getNextStartedActivity().getStringExtra("link").contains("h5/nocompensate"));
        ((CheckBox) confirm.findViewById(R.id.cb_no_basicinsurance)).setChecked(true);
        confirm.findViewById(R.id.ll_confirm).performClick();
        // Submitting is asynchronous, so the test waits for the confirm screen to finish before
        // checking the toast and that the booking and car screens also finished.
        await(confirm::isFinishing);
        assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rent.isFinishing() && cars.isFinishing());

        // The new order is found by orderId "4", one past the seeded orders, and each field is
        // compared with a choice made above.
        JSONObject order = AppServer.findBy("shortRentOrders", "orderId", "4");
        assertEquals(1, order.getIntValue("modelId"));
        assertEquals(3, order.getIntValue("pickDotId"));
        // The end time the confirm page shows must be the exact string the server stored.
        assertEquals(text(confirm, R.id.tv_endtime), order.getString("endTime"));
        assertEquals("北京市朝阳区望京西路48号", order.getString("returnAddress"));
        assertEquals(1, order.getIntValue("nonDeductibleFlag"));
        // The city sent is "sh" even though the static cityCode held "bj" when the screen opened.
        assertEquals("sh", order.getString("city"));
    }

    /** J52: the order centre's short-rent tab, an order's detail, cancel one not yet begun, renew one under way. */
    @Test
    public void manageShortRentOrders() {
        // Needs a logged-in user so the order centre loads that user's seeded orders.
        login();
        Activity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_timeshare_order).performClick();
        // shownList can be null before the tab's list is attached, so the null check comes first
        // and the count must reach the three seeded orders.
        await(() -> shownList(center) != null && shownList(center).getAdapter().getCount() == 3);
        ListView orders = shownList(center);

        orders.getAdapter().getView(0, null, orders).performClick();
        Activity detail = start(shadowOf(center).getNextStartedActivity());
        // Waiting for the right menu to read the cancel label ensures the detail has loaded before
        // the car model is read and the menu is tapped.
        await(() -> "取消订单".equals(text(detail, R.id.tv_rightmenu)));
        assertEquals("北汽EU260", text(detail, R.id.tv_car_model));
        detail.findViewById(R.id.tv_rightmenu).performClick();
        // The cancel goes through a confirm dialog whose yes button must be pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "已取消".equals(text(detail, R.id.tv_order_state)));
        // The server order with orderId "3" now has state 10.
        assertEquals(10, AppServer.findBy("shortRentOrders", "orderId", "3").getIntValue("state"));
        // A fresh row view is requested after the cancel so it is bound from the updated data and
        // shows the cancelled drawable.
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals(R.drawable.order_cancelled,
                shadowOf(((ImageView) row.findViewById(R.id.iv_order_state)).getDrawable()).getCreatedFromResId());

        // The seeded end time is captured before the renewal so the new end time can be computed
        // from it.
        String seededEnd = AppServer.findBy("shortRentOrders", "orderId", "2").getString("endTime");
        orders.getAdapter().getView(1, null, orders).performClick();
        Activity renew = start(shadowOf(center).getNextStartedActivity());
        await(() -> text(renew, R.id.tv_rightmenu).contains("续 租"));
        renew.findViewById(R.id.tv_rightmenu).performClick();
        // Submitting the picker unchanged and confirming must be refused, because the renewal time
        // has to be later than the current return time.
        renew.getWindow().getDecorView().findViewWithTag("submit").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "续租时间须晚于当前还车时间".equals(ShadowToast.getTextOfLatestToast()));
        renew.findViewById(R.id.tv_rightmenu).performClick();
        // The third picker is moved one step forward, which must add exactly 30 minutes, as the
        // last assertion checks.
        NumberPicker time = views(renew.getWindow().getDecorView(), NumberPicker.class).get(2);
        time.setValue(time.getValue() + 1);
        renew.getWindow().getDecorView().findViewWithTag("submit").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "续租成功！".equals(ShadowToast.getTextOfLatestToast()));
        String end = AppServer.findBy("shortRentOrders", "orderId", "2").getString("endTime");
        // Whitespace in the shown end time is collapsed to single spaces before it is compared
        // with the server's string.
        assertEquals(end, text(renew, R.id.tv_end_time).replaceAll("\\s+", " "));
        // For example, a seeded end of 10:00 renewed by one step must become 10:30 on the same day
        // in the TIME format.
        assertEquals(LocalDateTime.parse(seededEnd, TIME).plusMinutes(30).format(TIME), end);
    }

    /** Opened before the city config is loaded; 送车上门 and 上门取车 switched on go with the typed addresses. */
    @Test
    public void doorDeliveryAndCollectionWithoutConfig() {
        // No login and no loadConfig here, so the screen runs without the city config.
        ShortRentActivity rent = Robolectric.buildActivity(ShortRentActivity.class).setup().get();
        ((CheckBox) rent.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) rent.findViewById(R.id.cb_2)).setChecked(true);
        type(rent, R.id.et_choose_sendstore, "上海市徐汇区漕溪北路88号");
        type(rent, R.id.et_returncar_address, "上海市徐汇区天钥桥路666号");
        // With both boxes checked, confirming goes through with the typed addresses and opens the
        // next screen.
        click(rent, R.id.tv_confirm);
        // The ShortRentUIEntity passed on as the "entity" extra carries both the send and the
        // return flags.
        ShortRentUIEntity entity = (ShortRentUIEntity) shadowOf(rent).getNextStartedActivity().getSerializableExtra("entity");
        assertTrue(entity.isSend() && entity.isReturn());
    }
}

