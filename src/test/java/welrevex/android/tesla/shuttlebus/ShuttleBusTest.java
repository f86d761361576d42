/*
 * Exercises shuttle-bus ticket buying and the transport-order tab of the order centre, checking
 * screens and AppServer's transportOrders, users and coupons tables. The private helpers are
 * called in a fixed order. orderPage waits for the price-sorted routes and opens one route's order
 * page, and pickDateAndSlot sets a date and a departure slot on that page. confirm then opens the
 * pay screen from the same page. The tests pay from the balance, go through the UnionPay screen
 * without paying, or get a refusal. The last test checks that a destroyed pay screen is no longer
 * registered with EventBus.
 */
package welrevex.android.tesla.shuttlebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.RechargePrepayYwt;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.PayYiWangTongActivity;
import welrevex.android.tesla.ui.ShuttleBusActivity;
import welrevex.android.tesla.ui.ShuttleBusConfirmPayActivity;
import welrevex.android.tesla.ui.TransportOrderDetailActivity;

public class ShuttleBusTest extends AppTest {

    /** J55: routes by price, group-buy page, date, time slot, points and coupon, then paid from the balance. */
    @Test
    public void buyTicketWithCouponFromBalance() throws Exception {
        login();
        // A type-3 coupon worth 5.0 with id 9 is added for user 1, so the coupon page link carries
        // type=3 and the coupon can be selected by id 9.
        AppServer.table("coupons").add(JSONObject.parseObject(
                "{\"id\":9,\"userId\":1,\"type\":3,\"title\":\"班车5元券\",\"denominations\":5.0,\"used\":false}"));
        ShuttleBusActivity list = Robolectric.buildActivity(ShuttleBusActivity.class).setup().get();
        list.findViewById(R.id.tv_remote_right_view).performClick();
        // The right title view opens the group-buy notice page, identified by its link extra.
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("link").contains("h5/groupbuy_notice"));
        // Route index 2 is the third in price order, the 25.00元 route.
        Activity order = orderPage(list, 2, "人民广场");
        // The points tip is awaited because it appears only after the order page has loaded the
        // user's points.
        await(() -> text(order, R.id.tv_point_tip).equals("（积分最多抵扣1元）"));
        assertTrue(shown(order, R.id.rl_acoount_pay) && !shown(order, R.id.rl_ali_pay)); // only the ways it can pay
        String date = pickDateAndSlot(order, 1);
        // Turning on the points deduction takes 1 yuan off, as the tip above allows.
        order.findViewById(R.id.iv_add_intergral).performClick();

        order.findViewById(R.id.tv_choose_coupon).performClick();
        // The coupon page is started for result, so its intent comes from the for-result queue and
        // is kept for routing the result back.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertTrue(pick.getStringExtra("link").contains("h5/coupon_list?") && pick.getStringExtra("link").contains("type=3"));
        Activity coupons = start(pick);
        // The coupon page's WebView exposes a JavaScript interface named "android"; it is fetched
        // from the WebView's shadow and its declared select method is called by reflection with
        // the coupon's id, amount and title.
        Object page = shadowOf(views(coupons.getWindow().getDecorView(), WebView.class).get(0)).getJavascriptInterface("android");
        java.lang.reflect.Method select = page.getClass().getDeclaredMethod("select", int.class, double.class, String.class);
        select.setAccessible(true);
        select.invoke(page, 9, 5.0, "班车5元券"); // what the coupon page calls when a coupon is tapped
        // Passing the coupon screen's result back under the same intent shows the coupon's title
        // on the order page.
        shadowOf(order).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("班车5元券", text(order, R.id.tv_choose_coupon));
        ((EditText) order.findViewById(R.id.et_oreder_message)).setText("靠窗座位");

        Activity pay = confirm(order);
        // The fee is the 25.00 route less 1 for points and 5 for the coupon: 25 − 1 − 5 = 19.
        assertEquals("19.00元", text(pay, R.id.tv_fee));
        pay.findViewById(R.id.ll_confirm).performClick();
        // Payment is asynchronous; the test waits for the pay screen to finish before checking the
        // toast and the server.
        await(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
        JSONObject kept = AppServer.findBy("transportOrders", "orderId", "4");
        // The new order gets orderId "4" and state 2, and its departure time joins the picked date
        // with the slot at index 1, 09:30.
        assertEquals(2, kept.getIntValue("state"));
        assertEquals(date + " 09:30", kept.getString("departureTime"));
        assertEquals(19.0, kept.getDoubleValue("totalFee"), 0.001);
        assertEquals("靠窗座位", kept.getString("memo"));
        // The balance drops by the fee: 200 − 19 = 181.
        assertEquals(181.0, AppServer.findById("users", 1).getDoubleValue("amount"), 0.001);
        assertTrue(AppServer.findById("coupons", 9).getBooleanValue("used"));
    }

    /** J55: UnionPay takes nothing here, so the order is kept unpaid and the screen says the payment was cancelled. */
    @Test
    public void unionPayLeavesTheOrderUnpaid() {
        login();
        ShuttleBusActivity list = Robolectric.buildActivity(ShuttleBusActivity.class).setup().get();
        // Route index 0 is the cheapest, 12.00元.
        Activity order = orderPage(list, 0, "莘庄地铁站");
        pickDateAndSlot(order, 0);
        // Choosing the cloud-pay row makes the pay screen show that way of paying.
        order.findViewById(R.id.rl_cloud_pay).performClick();
        Activity pay = confirm(order);
        assertEquals("云闪付", text(pay, R.id.tv_paytype));
        dropEarlierStartsForResult(pay);
        pay.findViewById(R.id.ll_confirm).performClick();
        // The bank intent is started only after the server reply, so the test peeks until it is
        // queued and then pops it.
        await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent unionPay = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The bank's screen is started from the intent, and whatever result it sets is passed back
        // to the pay screen under the same intent.
        Activity sdk = start(unionPay);
        shadowOf(pay).receiveResult(unionPay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // Every shown dialog is searched, not only the latest, for an AlertDialog whose message
        // says the payment was cancelled.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "用户取消了支付".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        JSONObject kept = AppServer.findBy("transportOrders", "orderId", "4");
        // The order is kept with state 1; its payNo is the "tn" extra handed to the bank screen,
        // and the balance is still 200.
        assertEquals(1, kept.getIntValue("state"));
        assertEquals(unionPay.getStringExtra("tn"), kept.getString("payNo"));
        assertEquals(200.0, AppServer.findById("users", 1).getDoubleValue("amount"), 0.001);
    }

    /** A refused booking (the line is sold out) shows the server's message, books nothing and can be sent again. */
    @Test
    public void soldOutLineShowsTheMessage() {
        login();
        ShuttleBusActivity list = Robolectric.buildActivity(ShuttleBusActivity.class).setup().get();
        // Route index 1, the 18.00元 route, is the one whose booking the server refuses.
        Activity order = orderPage(list, 1, "虹桥火车站");
        pickDateAndSlot(order, 0);
        Activity pay = confirm(order);
        pay.findViewById(R.id.ll_confirm).performClick();
        await(() -> "余票不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the confirm button still has its click listener, so the booking can be
        // sent again.
        assertTrue(pay.findViewById(R.id.ll_confirm).hasOnClickListeners());
        // The table still holds only its three seeded orders; nothing was added.
        assertEquals(3, AppServer.table("transportOrders").size());
    }

    /** J56: the order centre's shuttle-bus tab, a finished order's detail, and paying an unpaid one by CMB 一网通. */
    @Test
    public void transportOrdersListDetailAndUnpaidCmb() {
        login();
        Activity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        // The tab with id tv_shortrent_order is the one that lists the three transport orders
        // here.
        center.findViewById(R.id.tv_shortrent_order).performClick();
        await(() -> shownList(center) != null && shownList(center).getAdapter().getCount() == 3);
        ListView orders = shownList(center);
        View row = orders.getAdapter().getView(0, null, orders);
        // Row 0 shows the departure time of the order with orderId "3", and its amount of 25.00元.
        assertEquals(AppServer.findBy("transportOrders", "orderId", "3").getString("departureTime"),
                text(row, R.id.tv_start_time));
        assertEquals("25.00元", text(row, R.id.tv_paying_amount));

        // Row 2 is a finished order and opens TransportOrderDetailActivity.
        orders.getAdapter().getView(2, null, orders).performClick();
        Activity detail = start(shadowOf(center).getNextStartedActivity());
        assertTrue(detail instanceof TransportOrderDetailActivity);
        await(() -> "已完成".equals(text(detail, R.id.tv_order_state)));
        assertEquals("莘庄地铁站", text(detail, R.id.tv_start_location));
        assertEquals("不使用优惠券", text(detail, R.id.tv_coupon));

        // Tapping the unpaid row 0 opens the pay screen instead of a detail screen.
        row.performClick();
        Activity pay = start(shadowOf(center).getNextStartedActivity());
        assertTrue(pay instanceof ShuttleBusConfirmPayActivity);
        // The fee is awaited because the pay screen loads it from the server; it shows 24.00元 and
        // the order's memo.
        await(() -> "24.00元".equals(text(pay, R.id.tv_fee)));
        assertEquals("带一个行李箱", text(pay, R.id.tv_message));
        pay.findViewById(R.id.ll_confirm).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent cmb = shadowOf(pay).getNextStartedActivity();
        // The request to the CMB payment screen carries the same 24.00 as the fee.
        assertEquals("24.00", ((RechargePrepayYwt) cmb.getSerializableExtra("rechargePrepayYwt")).getReqData().getAmount());
        Robolectric.buildActivity(PayYiWangTongActivity.class, cmb).setup();
        // After that screen is set up, the order is still in state 1.
        assertEquals(1, AppServer.findBy("transportOrders", "orderId", "3").getIntValue("state"));
    }

    // ---- driving the screens ----

    /** Waits for the routes (sorted by price), taps one and opens its order page. */
    private static Activity orderPage(ShuttleBusActivity list, int index, String start) {
        // The route list is awaited until the adapter exists and holds all three routes.
        ListView rows = (ListView) list.findViewById(R.id.ptr_content);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Routes must appear in ascending price order; any other order fails here before the route
        // is picked.
        String[] prices = {"12.00元", "18.00元", "25.00元"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], text(rows.getAdapter().getView(i, null, rows), R.id.tv_price));
        }
        View row = rows.getAdapter().getView(index, null, rows);
        assertEquals(start, text(row, R.id.tv_start_location));
        // The click goes to the row's ll_top view, which opens the order page for that route.
        row.findViewById(R.id.ll_top).performClick();
        Activity order = start(shadowOf(list).getNextStartedActivity());
        // The order page must show the same start location as the chosen row.
        assertEquals(start, text(order, R.id.tv_start_location));
        return order;
    }

    /** Picks 1 January of next year and the departure slot at the index; answers the date as shown. */
    private static String pickDateAndSlot(Activity order, int slot) {
        order.findViewById(R.id.tv_date_pick).performClick();
        // Setting the first picker to 1 and submitting chooses 1 January of next year; the
        // expected text is built from the current year plus one.
        views(order.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(1);
        order.getWindow().getDecorView().findViewWithTag("submit").performClick();
        String date = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "/01/01";
        assertEquals(date, text(order, R.id.tv_date_pick));
        RecyclerView times = (RecyclerView) order.findViewById(R.id.rv_list_reserve_time);
        // The RecyclerView has no children until it is measured and laid out, so a 600 by 600
        // layout creates the slot rows that getChildAt reads.
        times.measure(0, 0);
        times.layout(0, 0, 600, 600);
        // The slot is chosen by tapping the tv view inside the row at the slot's index.
        times.getChildAt(slot).findViewById(R.id.tv).performClick();
        return date;
    }

    /**
     * Taps the confirm-order row and opens the pay screen it starts.
     */
    private static Activity confirm(Activity order) {
        order.findViewById(R.id.rl_confirm_order).performClick();
        return start(shadowOf(order).getNextStartedActivity());
    }

    /** A closed pay screen no longer takes the WeChat pay results. */
    @Test
    public void closedPayScreenLetsGoOfPayResults() {
        ActivityController<ShuttleBusConfirmPayActivity> pay = Robolectric.buildActivity(ShuttleBusConfirmPayActivity.class).setup();
        // Taking the screen through pause, stop and destroy must remove its EventBus registration.
        pay.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(pay.get()));
    }
}
